/* Stand-in for the absent ERP's company bean (table EMPRESA). */
package br.com.systech.classes.beans;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Empresa {

    private int codigo;
    private String nome;

    @Override
    public String toString() {
        return nome;
    }
}
