/*
 * Mutable holder of text fields describing an item linked to an OrdemServico; Lombok's @Data
 * generates accessors, equals, hashCode and toString.
 */
package br.com.os.infra.beans;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class EquipamentoOrdemServico {
    
    private int codigo;
    /**
     * Holds the whole OrdemServico object rather than a numeric key, despite the name.
     */
    private OrdemServico codigo_ordem_servico;
    private String descricao;    
    private String etiqueta;
    private String marca;
    private String modelo;
    private String numero_serie;
    private String cor;
    private String local;
    private String observacao;
    private LocalDateTime data_emissao;
    
}
