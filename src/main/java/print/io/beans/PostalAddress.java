/*
 * Holds a postal address as public string fields plus an int type, passes it through Android
 * Parcels and renders a one-line form in toString. The Parcel constructor and writeToParcel must
 * keep the same field order: street, city, postalCode, state, country, formattedAddress, type.
 * toString builds its text only from the address parts and never reads the stored formattedAddress
 * or type.
 */
package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.TextHelper;

public class PostalAddress implements Parcelable {

    /**
     * Android uses this to rebuild instances and arrays from a Parcel through the private Parcel
     * constructor.
     */
    public static final Creator<PostalAddress> CREATOR = new Creator<PostalAddress>() {
        @Override
        public PostalAddress createFromParcel(Parcel in) {
            return new PostalAddress(in);
        }

        @Override
        public PostalAddress[] newArray(int size) {
            return new PostalAddress[size];
        }
    };

    public String street;

    public String city;

    public String state;

    public String country;

    public String postalCode;

    public String formattedAddress;

    public int type;

    public PostalAddress() {
        // Empty
    }

    /** Used only by CREATOR. */
    private PostalAddress(Parcel in) {
        // postalCode is read before state, unlike the declaration order, because writeToParcel
        // writes it there; Parcel reads are positional, so any reordering must be matched on both
        // sides.
        street = in.readString();
        city = in.readString();
        postalCode = in.readString();
        state = in.readString();
        country = in.readString();
        formattedAddress = in.readString();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Creates a formated address: street, city postal code, state, country */
    @Override
    public String toString() {
        // A separator is added only once something precedes it, and postalCode appears only
        // together with city. Example, with street absent and the other parts accepted by TextHelper.isNotEmpty:
        // "Springfield 62701, IL, USA".
        String formatedAddress = "";

        // street only seeds the text, so it never needs a leading separator.
        if (TextHelper.isNotEmpty(street)) {
            formatedAddress = street;
        }

        if (TextHelper.isNotEmpty(city)) {
            if (TextHelper.isNotEmpty(formatedAddress)) {
                formatedAddress += ", ";
            }
            formatedAddress += city;

            if (TextHelper.isNotEmpty(postalCode)) {
                formatedAddress += " " + postalCode;
            }
        }

        if (TextHelper.isNotEmpty(state)) {
            if (TextHelper.isNotEmpty(formatedAddress)) {
                formatedAddress += ", ";
            }
            formatedAddress += state;
        }

        if (TextHelper.isNotEmpty(country)) {
            if (TextHelper.isNotEmpty(formatedAddress)) {
                formatedAddress += ", ";
            }
            formatedAddress += country;
        }
        // When no part passes TextHelper.isNotEmpty, the initial empty string is returned
        // unchanged.
        return formatedAddress;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor's read order, field for field.
        dest.writeString(street);
        dest.writeString(city);
        dest.writeString(postalCode);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(formattedAddress);
        dest.writeInt(type);
    }
}
