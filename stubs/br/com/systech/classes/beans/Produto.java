/* Stand-in for the absent ERP's product bean (table PRODUTO). */
package br.com.systech.classes.beans;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Produto {

    private int codigo;
    private String descricao;
    private BigDecimal valor_venda;
    private BigDecimal valor_custo;

    @Override
    public String toString() {
        return descricao;
    }
}
