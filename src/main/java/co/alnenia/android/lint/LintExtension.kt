/*
 * Helpers for lint checks that list a DOM node's direct children and turn a string resource value
 * into a short suffix of at most four lowercase words joined by underscores.
 */
package co.alnenia.android.lint

import org.w3c.dom.Node

/**
 * Reads childNodes by index from 0 up to its length, so a node without children gives an empty
 * list.
 */
fun Node.children(): List<Node> =
    (0 until this.childNodes.length).map { index ->
        this.childNodes.item(index)
    }

fun String.getSuffixFromStringResValue(): String {
    // Entities are decoded before tags are stripped, so an escaped &lt;b&gt; is removed as a tag.
    // For example, "Hello, %1$s world!" loses its placeholder, comma and "!" and becomes
    // "hello_world".
    return replace("<!\\[CDATA\\[".toRegex(), "")
            .replace("]]>".toRegex(), "").replace("&amp;", "&")
            .replace("\\\\n".toRegex(), " ")
            .replace("%\\d\\$\\w".toRegex(), "")
            .replace("&lt;".toRegex(), "<")
            .replace("&gt;".toRegex(), ">")
            .replace("<\\w+>".toRegex(), "")
            .replace("</\\w+>".toRegex(), "")
            .replace("[,|/]".toRegex(), " ")
            .replace("&".toRegex(), "n")
            .replace("[-|_|:|(|)]".toRegex(), " ")
            .replace("[^a-zA-Z0-9\\s]+".toRegex(), "")
            .replace("\\s+".toRegex(), " ")
            .trim().lowercase().split(" ").take(4)
            .filter { s -> s.isNotEmpty() }
            .joinToString("_")
}
