/*
 * Gives name-based access to serializable objects by going through kotlinx JSON. Objects are
 * encoded with the shared json instance, and the resulting keys act as the field names. Single
 * fields are read back as text. Updates swap one key for a string primitive and decode the edited
 * object back into T.
 */
package extensions

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.serializer

@OptIn(ExperimentalSerializationApi::class)
val json = Json{encodeDefaults = true}

inline fun <reified T: Any> T.toJsonString(): String {
    return json.encodeToString(this)
}

inline fun <reified T : Any> T.getDataClassFieldsNames(): Array<String> {
    return Json.parseToJsonElement(json.encodeToString(this)).jsonObject.keys.toTypedArray()
}

inline fun <reified T : Any> T.getDataClassField(fieldName: String): String?{
    // Get the KSerializer for the type T
    val serializer = serializer<T>()

    // Check if the field exists in the data class
    if (serializer.descriptor.getElementIndex(fieldName) == CompositeDecoder.UNKNOWN_NAME) {
        println("getDataClassField: The data class ${this::class.simpleName} does not have any field called $fieldName.")
        return null
    }

    val jsonElement = json.encodeToJsonElement(this)
    // Strings lose their quotes, so "abc" returns abc and 5 returns 5.
    return jsonElement.jsonObject[fieldName]?.toString()?.removeSurrounding("\"")
}

inline fun <reified T: Any> T.updateDataClassField(fieldName: String, value: Any): T?{
    // Here existence is checked against the encoded keys rather than the descriptor.
    val jsonObject = Json.parseToJsonElement(json.encodeToString(this)).jsonObject

    // Check if the field exists
    return if (!jsonObject.containsKey(fieldName)) {
        println("updateDataClassField: The data class ${this::class.simpleName} does not have any field called $fieldName.")
        null
    } else {
        val modifiedMap = jsonObject.toMutableMap()
        // Any value becomes a JSON string primitive, e.g. 5 is stored as "5".
        modifiedMap[fieldName] = JsonPrimitive(value.toString()) // Always update the field
        val modifiedJsonObject = JsonObject(modifiedMap)
        // Decoding uses the default Json rather than the shared json instance.
        Json.decodeFromString(modifiedJsonObject.toString())
    }
}
