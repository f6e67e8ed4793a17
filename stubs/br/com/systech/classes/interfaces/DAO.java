/* Stand-in for the absent ERP's basic DAO contract. */
package br.com.systech.classes.interfaces;

public interface DAO<T> {

    boolean inserir(T t);

    boolean alterar(T t);

    T get(String codigo);
}
