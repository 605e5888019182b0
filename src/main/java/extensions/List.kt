/*
 * Runs the callback with the list only when it has elements.
 */
package extensions

fun <T> List<T>.ifNotEmpty(call: (List<T>) -> Unit) {
    if(this.isNotEmpty()){
        call(this)
    }
}
