/*
 * Mutable record of one numbered line of an OrdemServico, referencing an Empresa and a Produto and
 * carrying a quantity, unit and total amounts, flags and a timestamp; Lombok's @Data generates the
 * accessors, equals, hashCode and toString.
 */
package br.com.os.infra.beans;

import br.com.systech.classes.beans.Empresa;
import br.com.systech.classes.beans.Produto;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class ItemServicoProduto {
    
    private int codigo;
    private int item;
    private OrdemServico codigo_ordem_servico;
    private Empresa codigo_empresa;
    private Produto codigo_produto;
    /**
     * These BigDecimal fields hold exact decimal values and start as null, not zero, until they
     * are set.
     */
    private BigDecimal quantidade;
    private BigDecimal valor_custo;
    private BigDecimal valor_venda;
    private BigDecimal valor_total_custo;
    private BigDecimal valor_total_bruto;
    private BigDecimal valor_total_liquido;
    private BigDecimal acrescimo;
    private BigDecimal desconto;
    private boolean status;
    private boolean servico;
    private LocalDateTime data_emissao;

}
