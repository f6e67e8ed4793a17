/* Stand-in for the absent ERP's error level enum. */
package br.com.biblioteca.enums;

public enum ErrorLevel {
    ALERT, ERROR
}
