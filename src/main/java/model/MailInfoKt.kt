/*
 * Builds a mailto URL from a MailInfo, encoding each query key and value with encodeUrl.
 */
package model

import extensions.encodeUrl

fun MailInfo.isEmpty(): Boolean = to.isEmpty() && cc.isEmpty() && bcc.isEmpty() && subject.isNullOrBlank() && body.isNullOrBlank()

fun MailInfo?.toMailtoUrl(): String {
    // Null input, or input with no recipients and a blank subject and body, gives an empty string
    // rather than a bare "mailto:".
    if (this == null || isEmpty()) return ""

    val base = "mailto:" + to.joinToString(",")
    val params = mutableListOf<Pair<String, String>>()

    if (cc.isNotEmpty()) params += "cc" to cc.joinToString(",")
    if (bcc.isNotEmpty()) params += "bcc" to bcc.joinToString(",")
    if (!subject.isNullOrBlank()) params += "subject" to subject
    if (!body.isNullOrBlank()) params += "body" to body

    val query = params.joinToString("&") { (k, v) -> "${k.encodeUrl()}=${v.encodeUrl()}" }
    // With recipients only, for example to = [a, b], the result is "mailto:a,b" with no question
    // mark.
    return if (query.isNotEmpty()) "$base?$query" else base
}
