package com.allevo.superestereo.services

import java.net.URL

/**
 * Resolves an .m3u playlist to the first stream URL that it names.
 */
object Parser {
    fun parse(url: String): String {
        return URL(url).openStream().bufferedReader().use { reader ->
            reader.lineSequence().map { it.trim() }.firstOrNull { it.isNotEmpty() && !it.startsWith("#") } ?: ""
        }
    }
}
