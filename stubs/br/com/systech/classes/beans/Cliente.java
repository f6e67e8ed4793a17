/* Stand-in for the absent ERP's client bean (table CLIENTE); technicians are clients with tecnico set. */
package br.com.systech.classes.beans;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Cliente {

    private int codigo;
    private String nome;
    private boolean tecnico;

    @Override
    public String toString() {
        return nome;
    }
}
