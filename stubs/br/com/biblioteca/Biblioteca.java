/* Stand-in for the absent ERP's general helper library: only the Optional check used by the module. */
package br.com.biblioteca;

import java.util.Collection;
import java.util.Optional;

public class Biblioteca {

    // Empty for null, a blank String or an empty Collection; otherwise the value itself.
    public static <T> Optional<T> verifica(T value) {
        if (value == null
                || (value instanceof String && ((String) value).isBlank())
                || (value instanceof Collection && ((Collection<?>) value).isEmpty())) {
            return Optional.empty();
        }
        return Optional.of(value);
    }
}
