/* Stand-in for the absent ERP's business-rule exception: title, message and level for ErrorController. */
package br.com.systech.classes.exceptions;

import br.com.biblioteca.enums.ErrorLevel;

public class DominiosException extends Exception {

    private final String title;
    private final ErrorLevel level;

    public DominiosException(String title, String message, ErrorLevel level) {
        super(message);
        this.title = title;
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public ErrorLevel getLevel() {
        return level;
    }
}
