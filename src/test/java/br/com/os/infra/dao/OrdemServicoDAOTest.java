/*
 * Runs OrdemServicoDAO against the test database prepared by TesteBase, seeding rows either
 * through the DAO or through raw SQL with executar. It reads them back through get and listar and
 * through direct queries with contar and consultar. Most tests build a full order with ordem(),
 * store it and compare whole beans with assertEquals, so every column the DAO writes or reads must
 * survive the round trip. Several tests insert two rows and change only one, so an UPDATE or
 * DELETE that reaches the wrong row shows up in the untouched one.
 */
package br.com.os.infra.dao;

import static br.com.filtro.enums.ParamType.INTEGER;
import static br.com.filtro.enums.ParamType.STRING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.filtro.model.Param;
import br.com.financeiro.infra.beans.TituloFinanceiro;
import br.com.financeiro.infra.dao.TituloFinanceiroDAO;
import br.com.nfe.classes.beans.TipoPagamento;
import br.com.os.TesteBase;
import br.com.os.infra.beans.OrdemServico;
import br.com.os.infra.beans.TipoOrdemServico;
import br.com.systech.classes.beans.Cliente;
import br.com.systech.classes.beans.Empresa;
import br.com.systech.classes.beans.Usuario;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;

class OrdemServicoDAOTest extends TesteBase {

    /**
     * Fixed emission moment. The other dates in ordem() are offsets of it (prazo +5 days, saída
     * +2, cancelamento +3), so each date column holds a different value.
     */
    private static final LocalDateTime EMISSAO = LocalDateTime.of(2026, 3, 5, 10, 30);
    private final OrdemServicoDAO dao = new OrdemServicoDAO();

    /** Ordem com um valor distinto em cada coluna, como o get a devolve. */
    private static OrdemServico ordem() {
        OrdemServico os = new OrdemServico();
        os.setNumero("000000101");
        os.setCodigo_empresa(new Empresa(1, "Assistência Técnica Modelo"));
        os.setCodigo_cliente(new Cliente(2, "Bruno Lima", false));
        os.setCodigo_funcionario(new Usuario(1, "Administrador"));
        os.setCodigo_tecnico(new Cliente(4, "Diego Rocha", true));
        os.setCodigo_tipo_pagamento(new TipoPagamento(3, "PIX"));
        // Type 0, ORÇAMENTO, is used because that row already exists in the table. Tests that need
        // another type insert type 100 by SQL first.
        os.setCodigo_tipo_ordem_servico(new TipoOrdemServico(0, "ORÇAMENTO"));
        os.setData_emissao(EMISSAO);
        os.setData_prazo(EMISSAO.plusDays(5));
        os.setData_saida(EMISSAO.plusDays(2));
        os.setData_cancelamento(EMISSAO.plusDays(3));
        os.setValor_total_liquido(new BigDecimal("245.00"));
        os.setValor_total_bruto(new BigDecimal("250.00"));
        os.setValor_total_servicos(new BigDecimal("120.00"));
        os.setValor_total_produtos(new BigDecimal("130.00"));
        os.setAcrescimo(new BigDecimal("5.00"));
        os.setDesconto(new BigDecimal("10.00"));
        os.setJuros(new BigDecimal("1.00"));
        os.setMulta(new BigDecimal("2.00"));
        os.setImposto(new BigDecimal("3.00"));
        os.setTaxa(new BigDecimal("4.00"));
        os.setDefeito_problema("Não liga");
        os.setObservacao("Urgente");
        os.setMotivo("Desistência");
        return os;
    }

    private int inserir(OrdemServico os) throws Exception {
        assertTrue(dao.inserir(os));
        // inserir only reports success, so the new key is taken as the largest CODIGO. This holds
        // only while each new row gets a key above every existing one.
        os.setCodigo((int) contar("SELECT MAX(CODIGO) FROM ORDEM_SERVICO"));
        return os.getCodigo();
    }

    private static List<Integer> codigos(List<OrdemServico> lista) {
        // Sorted so the assertions do not depend on the order in which the DAO returns rows.
        return lista.stream().map(OrdemServico::getCodigo).sorted().toList();
    }

    @Test
    void gravaELeDeVolta() throws Exception {
        OrdemServico os = ordem();
        int codigo = inserir(os);
        assertEquals(os, dao.get(String.valueOf(codigo)));
        // listar traz só os campos da lista
        os.setCodigo_empresa(null);
        os.setCodigo_funcionario(null);
        os.setCodigo_tipo_pagamento(null);
        os.setData_cancelamento(null);
        os.setMotivo(null);
        os.setAcrescimo(null);
        os.setDesconto(null);
        os.setJuros(null);
        os.setMulta(null);
        os.setImposto(null);
        os.setTaxa(null);
        // listar must return this single order with the eleven cleared fields left empty and every
        // other field filled as stored.
        assertEquals(List.of(os), dao.listar());

        OrdemServico simples = new OrdemServico();
        simples.setCodigo_empresa(new Empresa(1, null));
        // Unlike inserir, inserirSimplificado returns the new code. With only the company set, the
        // stored order has no number.
        int novo = dao.inserirSimplificado(simples);
        assertEquals(contar("SELECT MAX(CODIGO) FROM ORDEM_SERVICO"), novo);
        OrdemServico lida = dao.get(String.valueOf(novo));
        assertEquals(1, lida.getCodigo_empresa().getCodigo());
        assertNull(lida.getNumero());
        // A code with no row yields null rather than an exception.
        assertNull(dao.get("999"));
    }

    @Test
    void alteraEVinculaTitulo() throws Exception {
        // Two bare rows: 101 receives the full update, and 102 must keep its number Y, which shows
        // that alterar touches only the row with the bean's code.
        executar("INSERT INTO ORDEM_SERVICO (CODIGO, NUMERO) VALUES (101, 'X'), (102, 'Y')");
        OrdemServico os = ordem();
        os.setCodigo(101);
        assertTrue(dao.alterar(os));
        assertEquals(os, dao.get("101"));
        assertEquals("Y", dao.get("102").getNumero());

        TituloFinanceiro titulo = new TituloFinanceiro();
        titulo.setDescricao("Fatura OS 101");
        titulo.setValor(new BigDecimal("245.00"));
        // The title is stored first so that its generated code can be linked to the order.
        titulo.setCodigo(new TituloFinanceiroDAO().inserir(titulo));
        os.setCodigo_titulo_financeiro(titulo);
        // alterarFinanceiroFatura writes only the title link of the bean's order, so order 102
        // stays without a title.
        assertTrue(dao.alterarFinanceiroFatura(os));
        assertEquals(titulo.getCodigo(), dao.get("101").getCodigo_titulo_financeiro().getCodigo());
        assertNull(dao.get("102").getCodigo_titulo_financeiro());
        os.setCodigo_titulo_financeiro(null);
        // With a null title, the same call clears the link again.
        assertTrue(dao.alterarFinanceiroFatura(os));
        assertNull(dao.get("101").getCodigo_titulo_financeiro());
    }

    @Test
    void exclui() throws Exception {
        executar("INSERT INTO ORDEM_SERVICO (CODIGO) VALUES (101), (102)");
        // Wrapped in semBanco, excluir must report false. The plain call that follows returns true
        // and removes only 101.
        assertFalse(semBanco(() -> dao.excluir("101")));
        assertTrue(dao.excluir("101"));
        assertNull(dao.get("101"));
        assertNotNull(dao.get("102"));
    }

    /** A cópia volta a orçamento, sem saída, cancelamento, motivo nem título; duplicarItens copia os itens. */
    @Test
    void duplicaComItens() throws Exception {
        // The source order gets a non-budget type (100), title code 77 and two items, so the test
        // can see which of these the copy resets.
        executar("INSERT INTO TIPO_ORDEM_SERVICO VALUES (100, 'FECHADA')");
        OrdemServico os = ordem();
        os.setCodigo_tipo_ordem_servico(new TipoOrdemServico(100, "FECHADA"));
        int antigo = inserir(os);
        executar("UPDATE ORDEM_SERVICO SET CODIGO_TITULO_FINANCEIRO = 77 WHERE CODIGO = " + antigo
                + "; INSERT INTO ITEM_SERVICO_PRODUTO (ITEM, CODIGO_ORDEM_SERVICO, CODIGO_PRODUTO, QUANTIDADE, SERVICO)"
                + " VALUES (1, " + antigo + ", 1, 1, 'S'), (2, " + antigo + ", 4, 2, 'N')");

        // duplicar copies the order row, and the copy is then found as the new largest code.
        assertTrue(dao.duplicar(String.valueOf(antigo)));
        int novo = (int) contar("SELECT MAX(CODIGO) FROM ORDEM_SERVICO");
        os.setCodigo(novo);
        // Expected copy: the same values as the source, except the type goes back to code 0 and
        // saída, cancelamento and motivo are empty.
        os.setCodigo_tipo_ordem_servico(new TipoOrdemServico(0, "ORÇAMENTO"));
        os.setData_saida(null);
        os.setData_cancelamento(null);
        os.setMotivo(null);
        assertEquals(os, dao.get(String.valueOf(novo)));
        // The title link is checked with a raw query, and the copy must not carry code 77.
        assertNull(consultar("SELECT CODIGO_TITULO_FINANCEIRO FROM ORDEM_SERVICO WHERE CODIGO = ?", novo));

        // Items are copied by a separate call that takes the source and target codes as text.
        assertTrue(dao.duplicarItens(String.valueOf(antigo), String.valueOf(novo)));
        String itens = "SELECT STRING_AGG(CONCAT_WS(':', ITEM, CODIGO_PRODUTO, QUANTIDADE, SERVICO), ',' ORDER BY ITEM)"
                + " FROM ITEM_SERVICO_PRODUTO WHERE CODIGO_ORDEM_SERVICO = ?";
        // Each item reads as ITEM:CODIGO_PRODUTO:QUANTIDADE:SERVICO, ordered by ITEM. Quantities
        // come back with four decimals, so item 2 reads 2:4:2.0000:N. The copy's string must equal
        // the source's.
        assertEquals("1:1:1.0000:S,2:4:2.0000:N", consultar(itens, novo));
        assertEquals(consultar(itens, novo), consultar(itens, antigo));
    }

    @Test
    void ultimoCodigo() throws Exception {
        // An empty table gives 0.
        assertEquals(0, dao.getUltimoCodigo());
        executar("INSERT INTO ORDEM_SERVICO (CODIGO) VALUES (120), (105)");
        // 120 is returned although 105 was inserted after it, so this is the maximum code, not the
        // latest row.
        assertEquals(120, dao.getUltimoCodigo());
    }

    @Test
    void filtros() throws Exception {
        executar("INSERT INTO ORDEM_SERVICO (CODIGO) VALUES (100), (1000), (200)");
        // The text 100 matches codes 100 and 1000 but not 200, so listarFiltro does not look for
        // an exact code.
        assertEquals(List.of(100, 1000), codigos(dao.listarFiltro("100")));
        assertEquals(List.of(200), codigos(dao.listarFiltroPersonalizado(List.of(new Param("CODIGO", INTEGER, 200)), List.of())));
        // Adding NUMERO with STRING value 7 still returns order 200, whose NUMERO is null.
        assertEquals(List.of(200), codigos(dao.listarFiltroPersonalizado(List.of(new Param("CODIGO", INTEGER, 200), new Param("NUMERO", STRING, "7")), List.of())));
    }

    @Test
    void processarGravaSoSuasCincoColunas() throws Exception {
        executar("INSERT INTO TIPO_ORDEM_SERVICO VALUES (100, 'FECHADA')");
        OrdemServico os = ordem();
        // funcionário starts empty so that its change by processar is visible.
        os.setCodigo_funcionario(null);
        int codigo = inserir(os);

        OrdemServico fechamento = new OrdemServico();
        fechamento.setCodigo(codigo);
        fechamento.setCodigo_funcionario(new Usuario(1, "Administrador"));
        fechamento.setCodigo_tipo_ordem_servico(new TipoOrdemServico(100, "FECHADA"));
        fechamento.setData_saida(EMISSAO.plusDays(9));
        fechamento.setData_cancelamento(EMISSAO.plusDays(8));
        fechamento.setMotivo("Cliente retirou");
        // The closing bean carries only the code and the five columns that processar writes.
        assertTrue(dao.processar(fechamento));

        os.setCodigo_funcionario(fechamento.getCodigo_funcionario());
        os.setCodigo_tipo_ordem_servico(fechamento.getCodigo_tipo_ordem_servico());
        os.setData_saida(fechamento.getData_saida());
        os.setData_cancelamento(fechamento.getData_cancelamento());
        os.setMotivo(fechamento.getMotivo());
        // The stored order equals the original with just those five columns replaced. Every other
        // column keeps its earlier value even though the closing bean left it null.
        assertEquals(os, dao.get(String.valueOf(codigo)));
    }

    @Test
    void valorParcialSomaOsPagamentosDaOrdemENuloSemFaturamento() throws Exception {
        executar("INSERT INTO ORDEM_SERVICO (CODIGO) VALUES (101), (102)");
        OrdemServico os = new OrdemServico();
        os.setCodigo(101);
        // With no payment rows for the order, the result is null, not zero.
        assertNull(dao.getValorParcial(os));
        executar("INSERT INTO ORDEM_SERVICO_FINANCEIRO (CODIGO_ORDEM_SERVICO, VALOR_PAGO) VALUES (101, 10.00), (101, 5.50), (102, 99.00)");
        // Only order 101's payments count: 10.00 + 5.50 = 15.50. The 99.00 of order 102 is left
        // out.
        assertEquals(new BigDecimal("15.50"), dao.getValorParcial(os));
    }
}
