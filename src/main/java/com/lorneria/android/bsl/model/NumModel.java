/*
 * Wraps one int counter, gouwuche, inside DataBean; the counter reads 0 when unset,
 * indistinguishable from a real zero, while data starts null.
 */
package com.lorneria.android.bsl.model;

public class NumModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int gouwuche;

        public int getGouwuche() {
            return gouwuche;
        }

        public void setGouwuche(int gouwuche) {
            this.gouwuche = gouwuche;
        }
    }
}
