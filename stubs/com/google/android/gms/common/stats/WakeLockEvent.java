// Stand-in for the Play services wake lock stats event (not the real library).
package com.google.android.gms.common.stats;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One wake lock event, sent to the stats service as a Parcelable extra.
 */
public class WakeLockEvent implements Parcelable {
    private final long timeMillis;
    private final int eventType;
    private final String wakeLockName;
    private final int wakeLockType;
    private final List<String> callingPackages;
    private final String eventKey;
    private final long elapsedRealtime;
    private final int deviceState;
    private final String secondaryWakeLockName;
    private final String hostPackage;
    private final float beginPowerPercentage;
    private final long timeout;

    public WakeLockEvent(long timeMillis, int eventType, String wakeLockName, int wakeLockType,
            List callingPackages, String eventKey, long elapsedRealtime, int deviceState,
            String secondaryWakeLockName, String hostPackage, float beginPowerPercentage, long timeout) {
        this.timeMillis = timeMillis;
        this.eventType = eventType;
        this.wakeLockName = wakeLockName;
        this.wakeLockType = wakeLockType;
        this.callingPackages = callingPackages;
        this.eventKey = eventKey;
        this.elapsedRealtime = elapsedRealtime;
        this.deviceState = deviceState;
        this.secondaryWakeLockName = secondaryWakeLockName;
        this.hostPackage = hostPackage;
        this.beginPowerPercentage = beginPowerPercentage;
        this.timeout = timeout;
    }

    public int getEventType() {
        return eventType;
    }

    public String getEventKey() {
        return eventKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timeMillis);
        dest.writeInt(eventType);
        dest.writeString(wakeLockName);
        dest.writeInt(wakeLockType);
        dest.writeStringList(callingPackages);
        dest.writeString(eventKey);
        dest.writeLong(elapsedRealtime);
        dest.writeInt(deviceState);
        dest.writeString(secondaryWakeLockName);
        dest.writeString(hostPackage);
        dest.writeFloat(beginPowerPercentage);
        dest.writeLong(timeout);
    }

    public static final Parcelable.Creator<WakeLockEvent> CREATOR = new Parcelable.Creator<WakeLockEvent>() {
        @Override
        public WakeLockEvent createFromParcel(Parcel in) {
            return new WakeLockEvent(in.readLong(), in.readInt(), in.readString(), in.readInt(),
                    in.createStringArrayList(), in.readString(), in.readLong(), in.readInt(),
                    in.readString(), in.readString(), in.readFloat(), in.readLong());
        }

        @Override
        public WakeLockEvent[] newArray(int size) {
            return new WakeLockEvent[size];
        }
    };
}
