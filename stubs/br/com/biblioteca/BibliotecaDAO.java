/* Stand-in for the absent ERP's SQL helpers: builds the "?, ?, ?" placeholder list. */
package br.com.biblioteca;

import java.util.Collections;

public class BibliotecaDAO {

    public static String createQuestionParams(int n) {
        return String.join(", ", Collections.nCopies(n, "?"));
    }
}
