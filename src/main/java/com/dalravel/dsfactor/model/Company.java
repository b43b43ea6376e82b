/*
 * Holds one company's details and moves them between Android components as a Parcel. writeToParcel
 * flattens the six fields in a fixed order. The Parcel constructor, reached through CREATOR,
 * restores them with readFromParcel in that same order, so both methods must change together.
 */
package com.dalravel.dsfactor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Company implements Parcelable {
    /**
     * Android finds this static CREATOR by name when unparceling, and newArray only sizes an empty
     * array.
     */
    public static final Creator CREATOR = new Creator() {
        public Company createFromParcel(Parcel in) {
            return new Company(in);
        }

        public Company[] newArray(int size) {
            return new Company[size];
        }
    };
    private String companyName, mcNo, location, phoneNo;
    private boolean isFactorable;
    private String PBE;

    public Company() {
    }

    public Company(Parcel pc) {
        readFromParcel(pc);
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getMcNo() {
        return mcNo;
    }

    public void setMcNo(String mcNo) {
        this.mcNo = mcNo;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public boolean isFactorable() {
        return isFactorable;
    }

    public void setFactorable(boolean factorable) {
        isFactorable = factorable;
    }

    public String getPBE() {
        return PBE;
    }

    public void setPBE(String PBE) {
        this.PBE = PBE;
    }

    @Override
    public int describeContents() {
        // 0 means the flattened data carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyName);
        dest.writeString(mcNo);
        dest.writeString(location);
        dest.writeString(phoneNo);
        // The boolean travels as an int, 1 or 0, and readFromParcel treats anything above 0 as
        // true.
        dest.writeInt(isFactorable ? 1 : 0);
        dest.writeString(PBE);
    }

    /**
     * Reads must match writeToParcel type for type, because reading isFactorable before phoneNo
     * would shift every later value.
     */
    private void readFromParcel(Parcel pc) {
        companyName = pc.readString();
        mcNo = pc.readString();
        location = pc.readString();
        phoneNo = pc.readString();
        isFactorable = (pc.readInt() > 0);
        PBE = pc.readString();
    }
}
