/*
 * Holds one service order as a mutable Lombok bean: the linked company, customer, employee,
 * technician, payment type, order type and financial title, plus its dates, monetary totals and
 * adjustments, and free-text notes.
 */
package br.com.os.infra.beans;

import br.com.financeiro.infra.beans.TituloFinanceiro;
import br.com.nfe.classes.beans.TipoPagamento;
import br.com.systech.classes.beans.Cliente;
import br.com.systech.classes.beans.Empresa;
import br.com.systech.classes.beans.Usuario;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * The generated equals and hashCode use every field, so changing any field of an order stored in a
 * HashSet or as a HashMap key changes its hash.
 */
@Data
public class OrdemServico {
    /**
     * A primitive int, so an order with no code set reads 0 rather than null.
     */
    private int codigo;
    private String numero;

    private Empresa codigo_empresa;

    /**
     * Cliente
     */
    private Cliente codigo_cliente;
    private Usuario codigo_funcionario;
    /**
     * O técnico é referenciado como um Cliente.
     */
    private Cliente codigo_tecnico;

    private TipoPagamento codigo_tipo_pagamento;
    private TipoOrdemServico codigo_tipo_ordem_servico;
    /**
     * Título financeiro vinculado à OS.
     */
    private TituloFinanceiro codigo_titulo_financeiro;

    /**
     * Data de emissão da OS.
     */
    private LocalDateTime data_emissao;
    private LocalDateTime data_prazo;
    private LocalDateTime data_saida;
    private LocalDateTime data_cancelamento;

    /**
     * Generated equals compares BigDecimal with equals, which checks scale, so two orders holding
     * 10.0 and 10.00 are not equal.
     */
    private BigDecimal valor_total_liquido;
    private BigDecimal valor_total_bruto;
    private BigDecimal valor_total_servicos;
    private BigDecimal valor_total_produtos;
    private BigDecimal acrescimo;
    private BigDecimal desconto;
    private BigDecimal juros;
    private BigDecimal multa;
    private BigDecimal imposto;
    private BigDecimal taxa;

    private String defeito_problema;
    private String observacao;
    private String motivo;
}
