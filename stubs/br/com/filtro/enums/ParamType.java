/* Stand-in for the absent ERP's filter parameter types. */
package br.com.filtro.enums;

public enum ParamType {
    STRING, INTEGER, BOOLEAN, DATE, BIGDECIMAL, LIST
}
