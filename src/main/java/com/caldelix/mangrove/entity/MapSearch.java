/*
 * Adds two classification lists, vacation and service, to what BaseEntity provides. Both hold
 * VacationBean entries, each with a name, a code and an item-names string.
 */
package com.caldelix.mangrove.entity;

import java.io.Serializable;
import java.util.List;

public class MapSearch extends BaseEntity {

    private List<VacationBean> vacation;
    /**
     * Uses the same element type as vacation, so both lists carry the same three fields.
     */
    private List<VacationBean> service;

    public List<VacationBean> getVacation() {
        return vacation;
    }

    public void setVacation(List<VacationBean> vacation) {
        this.vacation = vacation;
    }

    public List<VacationBean> getService() {
        return service;
    }

    public void setService(List<VacationBean> service) {
        this.service = service;
    }

    /**
     * Static nested and Serializable, so entries can be built and serialized without an enclosing
     * MapSearch; itemNames is one String, not a list.
     */
    public static class VacationBean implements  Serializable {

        private String clasifyName;
        private String itemNames;
        private String clasifyCode;

        public String getClasifyName() {
            return clasifyName;
        }

        public void setClasifyName(String clasifyName) {
            this.clasifyName = clasifyName;
        }

        public String getItemNames() {
            return itemNames;
        }

        public void setItemNames(String itemNames) {
            this.itemNames = itemNames;
        }

        public String getClasifyCode() {
            return clasifyCode;
        }

        public void setClasifyCode(String clasifyCode) {
            this.clasifyCode = clasifyCode;
        }
    }
}
