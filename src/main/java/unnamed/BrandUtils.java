package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.galranix.cardiac.R;
import com.galranix.cardiac.domain.aed.Brand;

/**
 * The AED makers the device card offers (id as the backend stores it in AedData.idBrand, name),
 * read from res/values/aed-add.xml (aed_brand_ids / aed_brand_names, same order).
 */
public class BrandUtils {

    public static Brand[] getBrands(Context context) {
        Resources res = context.getResources();
        int[] ids = res.getIntArray(R.array.aed_brand_ids);
        String[] names = res.getStringArray(R.array.aed_brand_names);
        Brand[] brands = new Brand[Math.min(ids.length, names.length)];
        for (int i = 0; i < brands.length; i++) {
            brands[i] = new Brand(ids[i], names[i]);
        }
        return brands;
    }

    /** Names in the order of getBrands. */
    public static String[] getBrandNames(Context context) {
        Brand[] brands = getBrands(context);
        String[] names = new String[brands.length];
        for (int i = 0; i < brands.length; i++) {
            names[i] = brands[i].getName();
        }
        return names;
    }

    /** The brand of that id, or null. */
    public static Brand findById(Context context, int brandId) {
        for (Brand brand : getBrands(context)) {
            if (brand.getId() == brandId) {
                return brand;
            }
        }
        return null;
    }
}
