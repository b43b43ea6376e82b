/*
 * Holds seventeen values for one history entry and passes them between Android components as a
 * Parcel. The class does nothing beyond storage: setters assign without checks, and the parcel
 * layout is six strings, eight doubles and three ints interleaved in field declaration order.
 * writeToParcel and readFromParcel walk that same order, and CREATOR rebuilds entries through the
 * Parcel constructor. Moving, adding or retyping a field therefore means editing the declaration,
 * the write and the read together.
 */
package com.dalravel.dsfactor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PaidHistoryModel implements Parcelable {
    /**
     * CREATOR is the static field Android reads when turning a Parcel back into a
     * PaidHistoryModel, and newArray just allocates an array of nulls.
     */
    public static final Creator CREATOR = new Creator() {
        public PaidHistoryModel createFromParcel(Parcel in) {
            return new PaidHistoryModel(in);
        }

        public PaidHistoryModel[] newArray(int size) {
            return new PaidHistoryModel[size];
        }
    };
    private String paidinvoice;
    private double paidinvoiceamount;
    private int daysout;
    private String billedto;
    private double advance;
    private double factorfee;
    private double dsAdvance;
    private double otherfee;
    private double carrirpaid;
    private double shipperpaid;
    private double shortpaid;
    private String checknumber;
    private String dsid;
    /**
     * Dates are stored as plain strings, and nothing here parses or checks their format.
     */
    private String datepaid;
    /**
     * Only a path string is kept, and this class never opens or checks a file.
     */
    private String pdfpath;
    private int totalcount;
    private int recnum;

    /**
     * An entry built this way has null strings and zero amounts and counts until its setters are
     * called.
     */
    public PaidHistoryModel() {
    }

    /**
     * Reads from the parcel's current position, so the parcel must sit at the start of data
     * written by writeToParcel.
     */
    public PaidHistoryModel(Parcel pc) {
        readFromParcel(pc);
    }

    public String getDsid() {
        return dsid;
    }

    public void setDsid(String dsid) {
        this.dsid = dsid;
    }

    public String getDatepaid() {
        return datepaid;
    }

    public void setDatepaid(String datepaid) {
        this.datepaid = datepaid;
    }

    public String getPaidinvoice() {
        return paidinvoice;
    }

    public void setPaidinvoice(String paidinvoice) {
        this.paidinvoice = paidinvoice;
    }

    public double getPaidinvoiceamount() {
        return paidinvoiceamount;
    }

    public void setPaidinvoiceamount(double paidinvoiceamount) {
        this.paidinvoiceamount = paidinvoiceamount;
    }

    public int getDaysout() {
        return daysout;
    }

    public void setDaysout(int daysout) {
        this.daysout = daysout;
    }

    public String getBilledto() {
        return billedto;
    }

    public void setBilledto(String billedto) {
        this.billedto = billedto;
    }

    public double getAdvance() {
        return advance;
    }

    public void setAdvance(double advance) {
        this.advance = advance;
    }

    public double getFactorfee() {
        return factorfee;
    }

    public void setFactorfee(double factorfee) {
        this.factorfee = factorfee;
    }

    public double getOtherfee() {
        return otherfee;
    }

    public void setOtherfee(double otherfee) {
        this.otherfee = otherfee;
    }

    public double getCarrirpaid() {
        return carrirpaid;
    }

    public void setCarrirpaid(double carrirpaid) {
        this.carrirpaid = carrirpaid;
    }

    public double getShipperpaid() {
        return shipperpaid;
    }

    public void setShipperpaid(double shipperpaid) {
        this.shipperpaid = shipperpaid;
    }

    public double getShortpaid() {
        return shortpaid;
    }

    public void setShortpaid(double shortpaid) {
        this.shortpaid = shortpaid;
    }

    public String getChecknumber() {
        return checknumber;
    }

    public void setChecknumber(String checknumber) {
        this.checknumber = checknumber;
    }

    public double getDsAdvance() {
        return dsAdvance;
    }

    public void setDsAdvance(double dsAdvance) {
        this.dsAdvance = dsAdvance;
    }

    public String getPdfpath() {
        return pdfpath;
    }

    public void setPdfpath(String pdfpath) {
        this.pdfpath = pdfpath;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public int getRecnum() {
        return recnum;
    }

    public void setRecnum(int recnum) {
        this.recnum = recnum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: paidinvoice as a string, paidinvoiceamount as a
        // double, daysout as an int, billedto as a string, then the seven doubles from advance to
        // shortpaid, then four strings and finally the two ints.
        dest.writeString(paidinvoice);
        dest.writeDouble(paidinvoiceamount);
        dest.writeInt(daysout);
        dest.writeString(billedto);
        dest.writeDouble(advance);
        dest.writeDouble(factorfee);
        dest.writeDouble(dsAdvance);
        dest.writeDouble(otherfee);
        dest.writeDouble(carrirpaid);
        dest.writeDouble(shipperpaid);
        dest.writeDouble(shortpaid);
        dest.writeString(checknumber);
        dest.writeString(dsid);
        dest.writeString(datepaid);
        dest.writeString(pdfpath);
        dest.writeInt(totalcount);
        dest.writeInt(recnum);
    }

    /**
     * Each read mirrors the write at the same position, so reading a double where an int was
     * written, such as daysout, would corrupt that field and every later one.
     */
    private void readFromParcel(Parcel pc) {
        paidinvoice = pc.readString();
        paidinvoiceamount = pc.readDouble();
        daysout = pc.readInt();
        billedto = pc.readString();
        advance = pc.readDouble();
        factorfee = pc.readDouble();
        dsAdvance = pc.readDouble();
        otherfee = pc.readDouble();
        carrirpaid = pc.readDouble();
        shipperpaid = pc.readDouble();
        shortpaid = pc.readDouble();
        checknumber = pc.readString();
        dsid = pc.readString();
        datepaid = pc.readString();
        pdfpath = pc.readString();
        totalcount = pc.readInt();
        recnum = pc.readInt();
    }
}
