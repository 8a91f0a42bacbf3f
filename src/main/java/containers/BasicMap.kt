package containers

import com.google.gson.internal.LinkedTreeMap

// An insertion-ordered map; BasicMap(allowNullValues).
typealias BasicMap = LinkedTreeMap<Any, Any>
