/*
 * Holds the USB printer picked for a print job: the device, the interface to claim and the OUT
 * endpoint that BackgroundTask writes bulk data to. Equality compares all three.
 */
package app.device.bridge;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import kotlin.jvm.internal.Intrinsics;

public final class UsbPrinterTarget {
    public final UsbDevice device;
    public final UsbInterface iface;
    public final UsbEndpoint out;

    public UsbPrinterTarget(UsbDevice device, UsbInterface iface, UsbEndpoint out) {
        this.device = device;
        this.iface = iface;
        this.out = out;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UsbPrinterTarget)) {
            return false;
        }
        UsbPrinterTarget other = (UsbPrinterTarget) obj;
        if (!Intrinsics.areEqual(this.device, other.device)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.iface, other.iface)) {
            return false;
        }
        return Intrinsics.areEqual(this.out, other.out);
    }

    @Override
    public final int hashCode() {
        // Calls hashCode on every field, so all three must be non-null. For field hashes 1, 2 and
        // 3 the result is (1*31 + 2)*31 + 3 = 1026.
        return this.out.hashCode() + ((this.iface.hashCode() + (this.device.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Target(device=" + this.device + ", iface=" + this.iface + ", out=" + this.out + ")";
    }
}
