/*
 * Maps a file path to a MIME type by checking its ending against a fixed list of extensions. It
 * returns an empty string when no extension matches. Matching is case-sensitive and looks only at
 * the final characters of the path.
 */
package com.ue.box.utils

object MimeTypeUtils {
    val minme = mapOf(
        ".aac" to "audio/aac"
    )

    /**
     * endsWith compares exact characters, so "photo.jpg" gives image/jpeg but "photo.JPG" gives an
     * empty string; only the last extension counts, so "a.tar.zip" gives application/zip and
     * "a.tar.gz" gives an empty string.
     */
    fun getMimeType(path: String): String {
        // The branches are tested from top to bottom and the first true one wins. Every suffix
        // begins with a dot and none is the ending of another, so reordering them would not change
        // any result. The else branch returns "" for unknown or missing extensions, which callers
        // must treat as no type.
        return when {
            path.endsWith(".aac") -> "audio/aac"
            path.endsWith(".abw") -> "application/x-abiword"
            path.endsWith(".arc") -> "application/x-freearc"
            path.endsWith(".avi") -> "video/x-msvideo"
            path.endsWith(".azw") -> "application/vnd.amazon.ebook"
            path.endsWith(".bin") -> "application/octet-stream"
            path.endsWith(".bmp") -> "image/bmp"
            // "a.bz2" does not match here because its last three characters are "bz2", not ".bz".
            path.endsWith(".bz") -> "application/x-bzip"
            path.endsWith(".bz2") -> "application/x-bzip2"
            path.endsWith(".csh") -> "application/x-csh"
            path.endsWith(".css") -> "text/css"
            path.endsWith(".csv") -> "text/csv"
            path.endsWith(".doc") -> "application/msword"
            path.endsWith(".docx") -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            path.endsWith(".eot") -> "application/vnd.ms-fontobject"
            path.endsWith(".epub") -> "application/epub+zip"
            path.endsWith(".gif") -> "image/gif"
            path.endsWith(".htm") || path.endsWith(".html") -> "text/html"
            path.endsWith(".ico") -> "image/vnd.microsoft.icon"
            path.endsWith(".ics") -> "text/calendar"
            path.endsWith(".jar") -> "application/java-archive"
            path.endsWith(".jpeg") || path.endsWith(".jpg") -> "image/jpeg"
            // ".mjs" needs its own check because "x.mjs" ends in "mjs", not ".js"; "x.json" also
            // misses ".js" and falls through to the next branch.
            path.endsWith(".js") || path.endsWith(".mjs") -> "text/javascript"
            path.endsWith(".json") -> "application/json"
            path.endsWith(".jsonld") -> "application/ld+json"
            path.endsWith(".mid") -> "audio/midi"
            // The two MIDI spellings give different types: ".mid" gives audio/midi while ".midi"
            // gives audio/x-midi.
            path.endsWith(".midi") -> "audio/x-midi"
            path.endsWith(".mp3") -> "audio/mpeg"
            path.endsWith(".mpeg") -> "video/mpeg"
            path.endsWith(".mpkg") -> "application/vnd.apple.installer+xml"
            path.endsWith(".odp") -> "application/vnd.oasis.opendocument.presentation"
            path.endsWith(".ods") -> "application/vnd.oasis.opendocument.spreadsheet"
            path.endsWith(".odt") -> "application/vnd.oasis.opendocument.text"
            path.endsWith(".oga") -> "audio/ogg"
            path.endsWith(".ogv") -> "video/ogg"
            path.endsWith(".ogx") -> "application/ogg"
            path.endsWith(".otf") -> "font/otf"
            path.endsWith(".png") -> "image/png"
            path.endsWith(".pdf") -> "application/pdf"
            path.endsWith(".ppt") -> "application/vnd.ms-powerpoint"
            path.endsWith(".pptx") -> "application/vnd.openxmlformats-officedocument.presentationml.presentation"
            path.endsWith(".rar") -> "application/x-rar-compressed"
            path.endsWith(".rtf") -> "application/rtf"
            // "run.csh" was already caught above and would not match here anyway, since the
            // character before "sh" is "c", not a dot.
            path.endsWith(".sh") -> "application/x-sh"
            path.endsWith(".svg") -> "image/svg+xml"
            path.endsWith(".swf") -> "application/x-shockwave-flash"
            path.endsWith(".tar") -> "application/x-tar"
            path.endsWith(".tif") || path.endsWith(".tiff") -> "image/tiff"
            path.endsWith(".ttf") -> "font/ttf"
            path.endsWith(".txt") -> "text/plain"
            path.endsWith(".vsd") -> "application/vnd.visio"
            path.endsWith(".wav") -> "audio/wav"
            path.endsWith(".weba") -> "audio/webm"
            path.endsWith(".webm") -> "video/webm"
            path.endsWith(".webp") -> "image/webp"
            path.endsWith(".woff") -> "font/woff"
            // "font.woff2" skips the ".woff" branch above because its last characters are "off2",
            // so it reaches this branch and gets font/woff2.
            path.endsWith(".woff2") -> "font/woff2"
            path.endsWith(".xhtml") -> "application/xhtml+xml"
            path.endsWith(".xls") -> "application/vnd.ms-excel"
            path.endsWith(".xlsx") -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
            path.endsWith(".xml") -> "text/xml"
            path.endsWith(".xul") -> "application/vnd.mozilla.xul+xml"
            path.endsWith(".zip") -> "application/zip"
            // Extensions that start with a digit match like the rest; a path ending in "3gp" with
            // no dot before it gets the empty string.
            path.endsWith(".3gp") -> "video/3gpp"
            path.endsWith(".3g2") -> "video/3gpp2"
            path.endsWith(".7z") -> "application/x-7z-compressed"
            else -> ""
        }
    }
}
