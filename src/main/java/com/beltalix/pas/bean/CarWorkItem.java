/*
 * Collects CarWork entries in a list that the constructor creates empty, so addData works at once;
 * after setItem(null), addData throws NullPointerException.
 */
package com.beltalix.pas.bean;

import java.util.ArrayList;
import java.util.List;

public class CarWorkItem extends Base{
    private List<CarWork> item;

    public CarWorkItem() {
        if (item == null) {
            item = new ArrayList<>();
        }
    }

    public List<CarWork> getItem() {
        return item;
    }

    public void setItem(List<CarWork> item) {
        this.item = item;
    }

    public void addData(CarWork orderDetail){
        item.add(orderDetail);
    }

}
