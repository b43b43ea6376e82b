/*
 * Carries five strings, an int id and a flag across Android components as a Parcel. CREATOR builds
 * instances through the Parcel constructor, which calls readFromParcel. That method and
 * writeToParcel share one fixed layout of string, int, string, string, int flag, string, string,
 * so a field added to one must be added to the other at the same position.
 */
package com.dalravel.dsfactor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Creditcheck implements Parcelable {


    public static final Creator CREATOR = new Creator() {
        public Creditcheck createFromParcel(Parcel in) {
            return new Creditcheck(in);
        }

        public Creditcheck[] newArray(int size) {
            return new Creditcheck[size];
        }
    };
    /**
     * facorable is kept as text, while pbe below is a real boolean, and only pbe goes through the
     * 1/0 int encoding.
     */
    private String facorable;
    private int id;
    private String location;
    private String mcnumber;
    private boolean pbe;
    private String company;
    private String phone;

    /**
     * The no-arg constructor leaves the strings null, id 0 and pbe false until setters run.
     */
    public Creditcheck() {
    }

    public Creditcheck(Parcel pc) {
        readFromParcel(pc);
    }

    public int describeContents() {
        return 0;
    }

    public String getFacorable() {
        return facorable;
    }

    public void setFacorable(String facorable) {
        this.facorable = facorable;
    }

    public int getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMcnumber() {
        return mcnumber;
    }

    public void setMcnumber(String mcnumber) {
        this.mcnumber = mcnumber;
    }

    public boolean isPbe() {
        return pbe;
    }

    public void setPbe(boolean pbe) {
        this.pbe = pbe;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(facorable);
        dest.writeInt(id);
        dest.writeString(location);
        dest.writeString(mcnumber);
        dest.writeInt(pbe ? 1 : 0);
        dest.writeString(company);
        dest.writeString(phone);

    }

    /**
     * Reading id before facorable, or in any order other than the writes, would feed each later
     * field the wrong value.
     */
    private void readFromParcel(Parcel pc) {
        facorable = pc.readString();
        id = pc.readInt();
        location = pc.readString();
        mcnumber = pc.readString();
        pbe = pc.readInt() > 0;
        company = pc.readString();
        phone = pc.readString();
    }


}
