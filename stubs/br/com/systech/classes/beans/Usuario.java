/* Stand-in for the absent ERP's user bean (table USUARIO). */
package br.com.systech.classes.beans;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Usuario {

    private int id;
    private String nome;

    @Override
    public String toString() {
        return nome;
    }
}
