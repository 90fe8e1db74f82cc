/*
 * Exercises UsbPrinterPlugin through the usb_printer_channel MethodChannel of a FlutterEngine.
 * Fake devices are registered with Robolectric's UsbManager shadow, and the custom Wire shadow
 * copies every outgoing bulk transfer into a static buffer. The tests check the filtering,
 * ordering and naming of listed printers, the byte transform applied when printing, and the error
 * codes for bad calls.
 */
package app.device.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.*;
import android.os.Looper;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbPrinterPluginTest.Wire.class)
public class UsbPrinterPluginTest {
    /**
     * The buffer is static because Robolectric, not the test, creates the shadow instance. It is
     * shared by every test in the class, so a test that reads it must reset it first.
     */
    static final ByteArrayOutputStream wire = new ByteArrayOutputStream();

    @Implements(UsbDeviceConnection.class)
    public static class Wire extends ShadowUsbDeviceConnection {
        @Implementation
        protected int bulkTransfer(UsbEndpoint ep, byte[] b, int off, int len, int timeout) {
            // Endpoint 0x01 has bit 7 clear and is OUT; 0x81 has it set and is IN. Only bytes sent
            // to the printer are therefore captured.
            if (ep.getDirection() == UsbConstants.USB_DIR_OUT) wire.write(b, off, len);
            // Reporting the full length makes every transfer look complete to the plugin.
            return len;
        }
    }

    Context app = RuntimeEnvironment.getApplication();
    UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
    FlutterEngine engine = new FlutterEngine(app);
    { engine.add(new UsbPrinterPlugin()); }

    /**
     * Builds a device with one configuration and one interface of class cls, holding a bulk IN and
     * a bulk OUT endpoint of 64 bytes each. Permitted sets whether the shadow treats permission as
     * already granted.
     */
    void attach(String name, int vendor, int product, int cls, String label, boolean permitted) {
        UsbInterface i = new UsbInterface(0, 0, null, cls, 0, 0);
        i.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0)});
        UsbConfiguration c = new UsbConfiguration(1, null, 0, 0);
        c.setInterfaces(new UsbInterface[] {i});
        shadowOf(usb).addOrUpdateUsbDevice(new UsbDevice.Builder(name, vendor, product, 0, 0, 0, "", label, "1",
                new UsbConfiguration[] {c}, "", false, false, false, false, false).build(new IUsbSerialReader.Default()), permitted);
    }

    /**
     * Sends one method call, then polls until a reply arrives or 2000 passes (about 10 seconds of
     * sleep) run out. It returns the success value or the error code, and null if nothing
     * answered.
     */
    Object call(String method, Object args, boolean deny) throws Exception {
        Object[] out = new Object[1];
        new MethodChannel(engine.dart, "usb_printer_channel").invokeMethod(method, args, new MethodChannel.Result() {
            public void success(Object r) { out[0] = r; }
            public void error(String code, String m, Object d) { out[0] = code; }
            public void notImplemented() {}
        });
        for (int n = 0; out[0] == null && n < 2000; n++) {
            // When deny is set, each pass broadcasts the app's permission action with no extras
            // until a reply arrives. The test then expects NO_PERMISSION.
            if (deny) app.sendBroadcast(new Intent("com.zalvanex.group.digitalsignage.new_ds.USB_PRINTER_PERMISSION"));
            // Idling the main looper lets replies and broadcasts queued on it be handled before
            // the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return out[0];
    }

    @Test
    public void listPrintersInPriorityOrder() throws Exception {
        // The interface classes are 10, 255, 7 and 3. The expected list puts class 7 first, then
        // 255, then 10, and leaves out the class 3 keyboard.
        attach("/dev/bus/usb/001/001", 1, 2, 10, "Cdc", true);
        attach("/dev/bus/usb/001/002", 3, 4, 255, "Vendor", true);
        // A blank label falls back to "USB printer" followed by vendor and product ids padded to
        // four digits, so ids 5 and 6 become 0005:0006.
        attach("/dev/bus/usb/001/003", 5, 6, 7, " ", true);
        attach("/dev/bus/usb/001/004", 7, 8, 3, "Keyboard", true);
        assertEquals("[{name=USB printer 0005:0006, vendorId=5, productId=6, interfaceClass=7}, "
                + "{name=Vendor, vendorId=3, productId=4, interfaceClass=255}, "
                + "{name=Cdc, vendorId=1, productId=2, interfaceClass=10}]", call("listPrinters", null, false).toString());
    }

    @Test
    public void printXorsBytesForListedDevice() throws Exception {
        wire.reset();
        attach("/dev/bus/usb/001/002", 0x28E9, 0x5812, 7, "POS58", true);
        assertEquals("POS58", call("print", Map.of("bytes", new byte[] {0x00, 0x5A, (byte) 0xA5}), false));
        // Each byte is XORed with 0xA5 before it is sent: 0x00 becomes 0xA5, 0x5A becomes 0xFF and
        // 0xA5 becomes 0x00. The print call itself answers with the device label.
        assertArrayEquals(new byte[] {(byte) 0xA5, (byte) 0xFF, 0x00}, wire.toByteArray());
    }

    @Test
    public void printErrors() throws Exception {
        // With no bytes argument the answer is BAD_ARGS. With bytes but no device attached it is
        // NO_PRINTER. With a class 7 device whose permission is refused it is NO_PERMISSION.
        assertEquals("BAD_ARGS", call("print", Map.of(), false));
        assertEquals("NO_PRINTER", call("print", Map.of("bytes", new byte[] {1}), false));
        attach("/dev/bus/usb/001/002", 1, 2, 7, "P", false);
        assertEquals("NO_PERMISSION", call("print", Map.of("bytes", new byte[] {1}), true));
    }
}
