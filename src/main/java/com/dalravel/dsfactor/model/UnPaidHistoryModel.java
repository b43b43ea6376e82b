/*
 * Holds fifteen values for one unpaid history entry and passes them between Android components as
 * a Parcel. The class does nothing beyond storage: setters assign without checks, and the parcel
 * layout is six doubles, six strings and three ints in field declaration order. writeToParcel and
 * readFromParcel follow that order one for one, and CREATOR rebuilds entries through the Parcel
 * constructor. Any field change must therefore be made in the declaration, the write and the read
 * together.
 */
package com.dalravel.dsfactor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UnPaidHistoryModel implements Parcelable {
    /**
     * Android looks up this static CREATOR to unparcel the class. Its layout starts with three
     * doubles rather than the leading string of PaidHistoryModel, so a parcel from one class
     * cannot be read with the other's CREATOR.
     */
    public static final Creator CREATOR = new Creator() {
        public UnPaidHistoryModel createFromParcel(Parcel in) {
            return new UnPaidHistoryModel(in);
        }

        public UnPaidHistoryModel[] newArray(int size) {
            return new UnPaidHistoryModel[size];
        }
    };
    private double unpaidadvance;
    private double unpaidinvoiceamount;
    /**
     * This amount has no counterpart in PaidHistoryModel, which keeps carrirpaid, shipperpaid and
     * shortpaid instead.
     */
    private double unpaidamountpaid;
    private String unpaidchecknumber;
    private String unpaidbilledto;
    private double unpaiddsAdvance;
    private String unpaiddsid;
    /**
     * Stored as a plain string, and nothing here parses it as a date.
     */
    private String unpaiddatepaid;
    private int unpaiddaysout;
    private double unpaidfactorfee;
    private String unpaidpaidinvoice;
    private double unpaidotherfee;
    private String unpaidpdfpath;
    private int unpaidtotalcount;
    private int unpaidrecnum;

    /**
     * Leaves strings null and amounts and counts at 0 until setters run.
     */
    public UnPaidHistoryModel() {
    }

    /**
     * Consumes fifteen values from the parcel's current position, in the order writeToParcel
     * produced them.
     */
    public UnPaidHistoryModel(Parcel pc) {
        readFromParcel(pc);
    }

    public double getUnpaidadvance() {
        return unpaidadvance;
    }

    /**
     * Setters accept any value, including negative amounts or NaN, and nothing here validates
     * them.
     */
    public void setUnpaidadvance(double unpaidadvance) {
        this.unpaidadvance = unpaidadvance;
    }

    public double getUnpaidinvoiceamount() {
        return unpaidinvoiceamount;
    }

    public void setUnpaidinvoiceamount(double unpaidinvoiceamount) {
        this.unpaidinvoiceamount = unpaidinvoiceamount;
    }

    public double getUnpaidamountpaid() {
        return unpaidamountpaid;
    }

    public void setUnpaidamountpaid(double unpaidamountpaid) {
        this.unpaidamountpaid = unpaidamountpaid;
    }

    public String getUnpaidchecknumber() {
        return unpaidchecknumber;
    }

    public void setUnpaidchecknumber(String unpaidchecknumber) {
        this.unpaidchecknumber = unpaidchecknumber;
    }

    public String getUnpaidbilledto() {
        return unpaidbilledto;
    }

    public void setUnpaidbilledto(String unpaidbilledto) {
        this.unpaidbilledto = unpaidbilledto;
    }

    public double getUnpaiddsAdvance() {
        return unpaiddsAdvance;
    }

    public void setUnpaiddsAdvance(double unpaiddsAdvance) {
        this.unpaiddsAdvance = unpaiddsAdvance;
    }

    public String getUnpaiddsid() {
        return unpaiddsid;
    }

    public void setUnpaiddsid(String unpaiddsid) {
        this.unpaiddsid = unpaiddsid;
    }

    public String getUnpaiddatepaid() {
        return unpaiddatepaid;
    }

    public void setUnpaiddatepaid(String unpaiddatepaid) {
        this.unpaiddatepaid = unpaiddatepaid;
    }

    public int getUnpaiddaysout() {
        return unpaiddaysout;
    }

    public void setUnpaiddaysout(int unpaiddaysout) {
        this.unpaiddaysout = unpaiddaysout;
    }

    public double getUnpaidfactorfee() {
        return unpaidfactorfee;
    }

    public void setUnpaidfactorfee(double unpaidfactorfee) {
        this.unpaidfactorfee = unpaidfactorfee;
    }

    public String getUnpaidpaidinvoice() {
        return unpaidpaidinvoice;
    }

    public void setUnpaidpaidinvoice(String unpaidpaidinvoice) {
        this.unpaidpaidinvoice = unpaidpaidinvoice;
    }

    public double getUnpaidotherfee() {
        return unpaidotherfee;
    }

    public void setUnpaidotherfee(double unpaidotherfee) {
        this.unpaidotherfee = unpaidotherfee;
    }

    public String getUnpaidpdfpath() {
        return unpaidpdfpath;
    }

    public void setUnpaidpdfpath(String unpaidpdfpath) {
        this.unpaidpdfpath = unpaidpdfpath;
    }

    public int getUnpaidtotalcount() {
        return unpaidtotalcount;
    }

    public void setUnpaidtotalcount(int unpaidtotalcount) {
        this.unpaidtotalcount = unpaidtotalcount;
    }

    public int getUnpaidrecnum() {
        return unpaidrecnum;
    }

    public void setUnpaidrecnum(int unpaidrecnum) {
        this.unpaidrecnum = unpaidrecnum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order is three doubles, two strings, a double, two strings, an int, a double, a
        // string, a double, a string, then two ints.
        dest.writeDouble(unpaidadvance);
        dest.writeDouble(unpaidinvoiceamount);
        dest.writeDouble(unpaidamountpaid);
        dest.writeString(unpaidchecknumber);
        dest.writeString(unpaidbilledto);
        dest.writeDouble(unpaiddsAdvance);
        dest.writeString(unpaiddsid);
        dest.writeString(unpaiddatepaid);
        dest.writeInt(unpaiddaysout);
        dest.writeDouble(unpaidfactorfee);
        dest.writeString(unpaidpaidinvoice);
        dest.writeDouble(unpaidotherfee);
        dest.writeString(unpaidpdfpath);
        dest.writeInt(unpaidtotalcount);
        dest.writeInt(unpaidrecnum);
    }

    private void readFromParcel(Parcel pc) {
        // Each read must use the same type as the write at its position, so reading unpaiddaysout
        // before unpaiddatepaid would misalign everything after it.
        unpaidadvance = pc.readDouble();
        unpaidinvoiceamount = pc.readDouble();
        unpaidamountpaid = pc.readDouble();
        unpaidchecknumber = pc.readString();
        unpaidbilledto = pc.readString();
        unpaiddsAdvance = pc.readDouble();
        unpaiddsid = pc.readString();
        unpaiddatepaid = pc.readString();
        unpaiddaysout = pc.readInt();
        unpaidfactorfee = pc.readDouble();
        // unpaidpaidinvoice is read as a string between two doubles, exactly where it was written.
        unpaidpaidinvoice = pc.readString();
        unpaidotherfee = pc.readDouble();
        unpaidpdfpath = pc.readString();
        unpaidtotalcount = pc.readInt();
        unpaidrecnum = pc.readInt();
    }

}
