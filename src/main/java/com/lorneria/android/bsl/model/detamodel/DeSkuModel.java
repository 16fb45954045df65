/*
 * Holds a menu of options in two nested beans: MenuBean carries the list, and each OptsBean pairs
 * a text label with a further list of items.
 */
package com.lorneria.android.bsl.model.detamodel;

import java.util.List;

public class DeSkuModel {
    private MenuBean menu;

    public MenuBean getMenu() {
        return menu;
    }

    public void setMenu(MenuBean menu) {
        this.menu = menu;
    }

    public static class MenuBean {
        private List<OptsBean> opts;

        public List<OptsBean> getOpts() {
            return opts;
        }

        public void setOpts(List<OptsBean> opts) {
            this.opts = opts;
        }

        public static class OptsBean {
            private String txt;
            /**
             * The items are typed only as Object, so their shape is not fixed here, and callers
             * must inspect or cast each element before use.
             */
            private List<Object> opts;

            public String getTxt() {
                return txt;
            }

            public void setTxt(String txt) {
                this.txt = txt;
            }

            public List<Object> getOpts() {
                return opts;
            }

            public void setOpts(List<Object> opts) {
                this.opts = opts;
            }
        }
    }
}
