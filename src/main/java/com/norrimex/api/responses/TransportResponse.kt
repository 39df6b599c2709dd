package com.norrimex.api.responses

import java.util.ArrayList

/**
 * Groups the replies of TransportService as nested types, such as TransportResponse.Transport.
 */
object TransportResponse {
    /**
     * The transport details of one section; message is set when data is missing.
     */
    data class Transport(
        val data: ArrayList<TransportData>? = null,
        val code: Int = 200,
        val message: String? = null
    )

    /**
     * One student's route; rate and discount (a percentage) are numbers sent as text.
     */
    data class TransportData(
        val name: String?,
        val roll: String?,
        val route: String?,
        val destination: String?,
        val rate: String?,
        val discount: String?
    )
}
