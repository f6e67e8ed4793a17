/* Stand-in for the absent ERP's BigDecimal helpers: pt-BR money text ("1.234,50") to and from BigDecimal. */
package br.com.biblioteca;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.util.Locale;

public class BibliotecaBigDecimal {

    private static DecimalFormat formato() {
        DecimalFormat df = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.forLanguageTag("pt-BR")));
        df.setParseBigDecimal(true);
        return df;
    }

    public static String bigDecimalToStringOrZero(BigDecimal v) {
        return formato().format(v == null ? BigDecimal.ZERO : v);
    }

    // null for null, blank or unparsable text; the whole text must be a number.
    public static BigDecimal stringToBigDecimal(String texto) {
        if (texto == null || texto.isBlank()) {
            return null;
        }
        String limpo = texto.trim();
        ParsePosition pos = new ParsePosition(0);
        Number n = formato().parse(limpo, pos);
        if (n == null || pos.getIndex() != limpo.length()) {
            return null;
        }
        return (BigDecimal) n;
    }
}
