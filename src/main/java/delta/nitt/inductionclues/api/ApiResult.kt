/*
 * Wraps a call's outcome as Loading, an Error holding the thrown exception, or a Value.
 */
package delta.nitt.inductionclues.api

sealed class ApiResult<out V> {
    object Loading : ApiResult<Nothing>()
    data class Error(val exception: Exception) : ApiResult<Nothing>()
    data class Value<V>(val value: V) : ApiResult<V>()

    companion object {
        /**
         * Runs function once; a thrown Exception becomes Error, while other Throwables propagate.
         */
        inline fun <V> build(function: () -> V): ApiResult<V> {
            var res: ApiResult<V>
            try {
                res = Value(function())
            } catch (e: Exception) {
                res = Error(e)
            }
            return res
        }
    }
}
