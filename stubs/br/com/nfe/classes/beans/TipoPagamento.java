/* Stand-in for the absent ERP's payment type bean (table TIPO_PAGAMENTO). */
package br.com.nfe.classes.beans;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class TipoPagamento {

    private int codigo;
    private String descricao;

    @Override
    public String toString() {
        return descricao;
    }
}
