package vast.model

/**
 * event is fixed at construction. offset, url and sendCount change in place.
 */
data class Tracking(
        val event  :    String,
        var offset     : Double,
        var url        : String,
        var sendCount  : Int //트래킹 중복 처리 방지 변수
)
