package br.com.os.infra.beans;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Tipo (status) da ordem de serviço, por exemplo 0 = ORÇAMENTO.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TipoOrdemServico {

    /**
     * Numeric status code, such as 0; screens show descricao, not this value.
     */
    private int codigo;
    private String descricao;

    /**
     * O combo e a coluna "Status" da lista mostram a descrição.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
