/* Stand-in for the absent ERP's custom filter: a named SQL expression that can be switched on. */
package br.com.systech.classes.beans;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class FiltroPersonalizado {

    private String nome;
    private String expressao;
    private boolean ativo;
}
