package br.com.os.infra.beans;

import br.com.financeiro.infra.beans.TituloFinanceiro;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Equality covers the code, both linked objects, the date and the paid amount.
 */
@Data
public class OrdemServicoFinanceiro {
    private int codigo;
    private TituloFinanceiro codigo_titulo_financeiro;
    private OrdemServico codigo_ordem_servico;
    private LocalDateTime data_emissao;
    private BigDecimal valor_pago;
}
