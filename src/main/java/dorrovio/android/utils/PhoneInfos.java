/*
 * Reports whether a given text occurs, ignoring case, in any of the device's brand, manufacturer,
 * model, product or device strings from Build.
 */
package dorrovio.android.utils;

import android.os.Build;

public class PhoneInfos {
	
	
	public static boolean isThisPhoneFromThisBrandOrManufacturerOrModel(String nameThatShouldBeIn) {
        String brand = Build.BRAND;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        String device = Build.DEVICE;

		// Each field is checked only when non-null, with both sides lowercased; the first
		// substring hit returns true, so "abc" matches a model "XABC-1". The argument itself must
		// not be null.
		if (brand != null && brand.toLowerCase().contains(nameThatShouldBeIn.toLowerCase())) {
			return true;
		}
		if (manufacturer != null && manufacturer.toLowerCase().contains(nameThatShouldBeIn.toLowerCase())) {
			return true;
		}
		if (model != null && model.toLowerCase().contains(nameThatShouldBeIn.toLowerCase())) {
			return true;
		}
		if (product != null && product.toLowerCase().contains(nameThatShouldBeIn.toLowerCase())) {
			return true;
		}
		if (device != null && device.toLowerCase().contains(nameThatShouldBeIn.toLowerCase())) {
			return true;
		}
		return false;
	}
	
}
