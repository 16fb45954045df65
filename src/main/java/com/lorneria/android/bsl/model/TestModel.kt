/*
 * An item's menu is a tree: each Opt nests its own child Opts.
 */
package com.lorneria.android.bsl.model

data class TestModel(val itemId: Int, val menu: Menu) {

    class Menu(val opts: List<Opt>)

    class Opt(val id: String, val opts: List<Opt>, val txt: String)

}
