/* Stand-in for the absent ERP's financial account bean (table CONTA). */
package br.com.financeiro.infra.beans;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Conta {

    private int codigo;
    private String descricao;

    @Override
    public String toString() {
        return descricao;
    }
}
