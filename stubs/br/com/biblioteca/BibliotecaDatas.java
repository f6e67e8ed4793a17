/* Stand-in for the absent ERP's date helpers: format and parse LocalDateTime with a pattern. */
package br.com.biblioteca;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class BibliotecaDatas {

    public static String format(LocalDateTime data, String pattern) {
        return data == null ? null : data.format(DateTimeFormatter.ofPattern(pattern));
    }

    public static LocalDateTime parseWithTime(String texto, String pattern) {
        return texto == null ? null : LocalDateTime.parse(texto, DateTimeFormatter.ofPattern(pattern));
    }
}
