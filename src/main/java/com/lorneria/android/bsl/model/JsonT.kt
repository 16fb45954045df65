/*
 * Nested record holding an address, a list of named links and page details.
 */
package com.lorneria.android.bsl.model

data class JsonT(val address: Address, val isNonProfit: Boolean, val links: List<Link>, val name: String, val page: Int, val url: String) {

    class Link(
        val name: String,
        val url: String = ""
    ) {
    }

    /**
     * street is typed Any?, so it accepts a value of any type or null.
     */
    class Address(
        val city: String,
        val country: String,
        val street: Any? = ""
    ) {
    }
}
