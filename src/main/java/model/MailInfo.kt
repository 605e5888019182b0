/*
 * Holds mail fields; recipient lists default to empty, subject and body to null.
 */
package model

data class MailInfo(
    val to: List<String> = emptyList(),
    val cc: List<String> = emptyList(),
    val bcc: List<String> = emptyList(),
    val subject: String? = null,
    val body: String? = null
)
