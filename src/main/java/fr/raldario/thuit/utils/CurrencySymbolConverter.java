/*
 * Returns the drawable resource id for the default locale's currency symbol. Only € and $ are
 * mapped, to ic_euro and ic_dollar; any other symbol falls back to the euro drawable.
 */
package fr.raldario.thuit.utils;

import android.content.Context;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CurrencySymbolConverter {

    private Context context;

    private Map<String, String> imageNames;

    public CurrencySymbolConverter(Context context) {
        this.context = context;
    }

    public int getImageWithLocal()
    {
        // The map is rebuilt on every call.
        initDictionary();

        // Currency.getInstance throws IllegalArgumentException when the default locale has no
        // supported country.
        Currency currency = Currency.getInstance(Locale.getDefault());
        if (imageNames.get(currency.getSymbol())!= null)
        {
           // getIdentifier returns 0 if no drawable with that name exists in the package.
           return context.getResources().getIdentifier(imageNames.get(currency.getSymbol()),"drawable", context.getPackageName());
        }
        else
        {
            return context.getResources().getIdentifier(imageNames.get("€"),"drawable", context.getPackageName());
            //symbol unknown
        }
    }

    private void initDictionary()
    {
        imageNames = new HashMap<>();
        imageNames.put("€","ic_euro");
        imageNames.put("$","ic_dollar");
    }
}
