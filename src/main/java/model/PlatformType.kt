/*
 * Lists four platform kinds: Android, iOS, desktop and web.
 */
package model

enum class PlatformType { ANDROID, IOS, DESKTOP, WEB }
