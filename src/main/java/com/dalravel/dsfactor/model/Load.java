/*
 * Carries a broker name, a load number, two money totals and an advance flag between Android
 * components as a Parcel. writeToParcel writes string, string, double, double, int. The Parcel
 * constructor used by CREATOR reads them back through readFromParcel in the same order, so the two
 * lists must stay aligned.
 */
package com.dalravel.dsfactor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Load implements Parcelable {

    public static final Creator CREATOR = new Creator() {
        public Load createFromParcel(Parcel in) {
            return new Load(in);
        }

        public Load[] newArray(int size) {
            return new Load[size];
        }
    };
    private String brokerName, loadNumber;
    /**
     * The totals are plain doubles that the Parcel copies exactly, and no rounding or sign check
     * happens here.
     */
    private double totalPay, totalDeductions;
    private boolean isAdvance;

    public Load() {
    }

    /**
     * Reads from the parcel's current position, so it relies on the writer's order.
     */
    public Load(Parcel pc) {
        readFromParcel(pc);
    }

    public String getBrokerName() {
        return brokerName;
    }

    public void setBrokerName(String brokerName) {
        this.brokerName = brokerName;
    }

    public String getLoadNumber() {
        return loadNumber;
    }

    public void setLoadNumber(String loadNumber) {
        this.loadNumber = loadNumber;
    }

    public double getTotalPay() {
        return totalPay;
    }

    public void setTotalPay(double totalPay) {
        this.totalPay = totalPay;
    }

    public double getTotalDeductions() {
        return totalDeductions;
    }

    public void setTotalDeductions(double totalDeductions) {
        this.totalDeductions = totalDeductions;
    }

    public boolean isAdvance() {
        return isAdvance;
    }

    public void setAdvance(boolean advance) {
        isAdvance = advance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brokerName);
        dest.writeString(loadNumber);
        dest.writeDouble(totalPay);
        dest.writeDouble(totalDeductions);
        dest.writeInt(isAdvance ? 1 : 0);
    }

    private void readFromParcel(Parcel pc) {
        brokerName = pc.readString();
        loadNumber = pc.readString();
        totalPay = pc.readDouble();
        totalDeductions = pc.readDouble();
        // Any int above 0 reads as true, matching the 1 written for an advance.
        isAdvance = (pc.readInt() > 0);
    }
}
