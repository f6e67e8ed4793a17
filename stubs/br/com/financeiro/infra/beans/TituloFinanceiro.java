/* Stand-in for the absent ERP's financial title bean (table TITULO_FINANCEIRO). */
package br.com.financeiro.infra.beans;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class TituloFinanceiro {

    private int codigo;
    private String descricao;
    private BigDecimal valor;
    private Conta conta;
    private Conta conta_origem;
    private LocalDateTime data_emissao;
}
