/*
 * Checks OrdemServicoFinanceiroDAO, which stores payments that link an order to a financial title
 * with an emission moment and an amount paid. Before each test, two orders and two titles with
 * different dates exist. Tests add payment rows through the DAO or by SQL and recognise them by
 * their paid value, because the list methods do not fill the code. The filter tests pass Param
 * lists of each type and show that several parameters must all match and that a date range is
 * widened to whole days.
 */
package br.com.os.infra.dao;

import static br.com.filtro.enums.ParamType.BIGDECIMAL;
import static br.com.filtro.enums.ParamType.DATE;
import static br.com.filtro.enums.ParamType.INTEGER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.filtro.model.Param;
import br.com.financeiro.infra.dao.TituloFinanceiroDAO;
import br.com.os.TesteBase;
import br.com.os.infra.beans.OrdemServicoFinanceiro;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OrdemServicoFinanceiroDAOTest extends TesteBase {

    private static final LocalDateTime EMISSAO = LocalDateTime.of(2026, 3, 5, 10, 30);
    private final OrdemServicoFinanceiroDAO dao = new OrdemServicoFinanceiroDAO();

    @BeforeEach
    void criarOrdensETitulos() throws Exception {
        // Orders 101 and 102 and titles 501 and 502 give the payment rows valid references. The
        // titles differ in description, value, account and emission date.
        executar("INSERT INTO ORDEM_SERVICO (CODIGO, NUMERO) VALUES (101, '000000101'), (102, '000000102');"
                + " INSERT INTO TITULO_FINANCEIRO (CODIGO, DESCRICAO, VALOR, CODIGO_CONTA, DATA_EMISSAO) VALUES"
                + " (501, 'Fatura OS 101', 10.00, 1, '2026-03-05 10:30'), (502, 'Fatura OS 102', 20.00, 2, '2026-03-10 09:00')");
    }

    private static OrdemServicoFinanceiro financeiro(String titulo, String ordem, String valor) {
        OrdemServicoFinanceiro f = new OrdemServicoFinanceiro();
        // Title and order are loaded through their own DAOs, so comparing with get also covers the
        // nested beans as get fills them.
        f.setCodigo_titulo_financeiro(new TituloFinanceiroDAO().get(titulo));
        f.setCodigo_ordem_servico(new OrdemServicoDAO().get(ordem));
        f.setData_emissao(EMISSAO);
        f.setValor_pago(new BigDecimal(valor));
        return f;
    }

    /** Os valores pagos achados, em ordem: identificam as linhas (as listas não trazem o código). */
    private static List<String> valores(List<OrdemServicoFinanceiro> lista) {
        // toPlainString keeps the scale, so 2.00 reads 2.00. Sorting removes any dependence on row
        // order.
        return lista.stream().map(f -> f.getValor_pago().toPlainString()).sorted().toList();
    }

    private List<String> filtrar(Param... parametros) {
        // Only parameters are passed, with no custom expressions.
        return valores(dao.listarFiltroPersonalizado(List.of(parametros), null));
    }

    @Test
    void gravaELeDeVolta() throws Exception {
        OrdemServicoFinanceiro f = financeiro("501", "101", "10.00");
        assertTrue(dao.inserir(f));
        f.setCodigo((int) contar("SELECT MAX(CODIGO) FROM ORDEM_SERVICO_FINANCEIRO"));
        assertEquals(f, dao.get(String.valueOf(f.getCodigo())));
        OrdemServicoFinanceiro listado = dao.listar().get(0);
        // listar leaves the code unset, so it is copied in before the listed row is compared with
        // the stored one.
        listado.setCodigo(f.getCodigo());
        assertEquals(f, listado);
        // listar must return only the one payment inserted.
        assertEquals(1, dao.listar().size());
        assertNull(dao.get("999"));
    }

    @Test
    void altera() throws Exception {
        executar("INSERT INTO ORDEM_SERVICO_FINANCEIRO (CODIGO, VALOR_PAGO) VALUES (100, 1.00), (200, 2.00)");
        OrdemServicoFinanceiro f = financeiro("502", "102", "20.00");
        f.setCodigo(100);
        assertTrue(dao.alterar(f));
        assertEquals(f, dao.get("100"));
        // Row 200 keeps its 2.00, so alterar changed only row 100.
        assertEquals(new BigDecimal("2.00"), dao.get("200").getValor_pago());
    }

    @Test
    void exclui() throws Exception {
        executar("INSERT INTO ORDEM_SERVICO_FINANCEIRO (CODIGO, VALOR_PAGO) VALUES (100, 1.00), (200, 2.00)");
        // Under semBanco, excluir must report false. The plain call that follows deletes 100, and
        // the listing keeps only 2.00.
        assertFalse(semBanco(() -> dao.excluir("100")));
        assertTrue(dao.excluir("100"));
        assertNull(dao.get("100"));
        assertEquals(List.of("2.00"), valores(dao.listar()));
    }

    @Test
    void duplica() throws Exception {
        executar("INSERT INTO ORDEM_SERVICO_FINANCEIRO (CODIGO, CODIGO_TITULO_FINANCEIRO, CODIGO_ORDEM_SERVICO, DATA_EMISSAO, VALOR_PAGO)"
                + " VALUES (100, 501, 101, '2026-03-05 10:30', 10.00)");
        assertTrue(dao.duplicar("100"));
        // The copy is the largest code other than 100.
        int novo = (int) contar("SELECT MAX(CODIGO) FROM ORDEM_SERVICO_FINANCEIRO WHERE CODIGO <> 100");
        OrdemServicoFinanceiro copia = dao.get(String.valueOf(novo));
        // With its code set to 100, the copy must equal the source in every other field.
        copia.setCodigo(100);
        assertEquals(dao.get("100"), copia);
    }

    @Test
    void ultimoCodigo() throws Exception {
        assertEquals(0, dao.getUltimoCodigo());
        executar("INSERT INTO ORDEM_SERVICO_FINANCEIRO (CODIGO) VALUES (130), (120)");
        // 130 is the maximum, though 120 was inserted later.
        assertEquals(130, dao.getUltimoCodigo());
    }

    @Test
    void filtros() throws Exception {
        executar("INSERT INTO ORDEM_SERVICO_FINANCEIRO (CODIGO, CODIGO_TITULO_FINANCEIRO, CODIGO_ORDEM_SERVICO, DATA_EMISSAO, VALOR_PAGO) VALUES"
                + " (100, 501, 101, '2026-03-05 10:30', 10.00), (1000, 502, 102, '2026-03-10 09:00', 20.00), (200, 502, 101, '2026-03-12 09:00', 30.00)");
        // The text 100 finds codes 100 and 1000, that is, the 10.00 and 20.00 rows.
        assertEquals(List.of("10.00", "20.00"), valores(dao.listarFiltro("100")));
        List<OrdemServicoFinanceiro> daOrdem = dao.listarFinanceirosPorOrdemServico(101);
        // Order 101 has payment rows 100 and 200, linked to titles 501 and 502.
        assertEquals(List.of(501, 502), daOrdem.stream().map(f -> f.getCodigo_titulo_financeiro().getCodigo()).sorted().toList());

        Param titulo = new Param("CODIGO_TITULO_FINANCEIRO", INTEGER, 502);
        Param ordem = new Param("CODIGO_ORDEM_SERVICO", INTEGER, 101);
        // The range runs from five to seven days after EMISSAO, both ends at 10:30. It still finds
        // the rows at 09:00 on those two days, so the first day counts from before 10:30.
        Param data = new Param("DATA_EMISSAO", DATE, List.of(EMISSAO.plusDays(5), EMISSAO.plusDays(7)));
        Param valor = new Param("VALOR_PAGO", BIGDECIMAL, new BigDecimal("30.00"));
        assertEquals(List.of("20.00", "30.00"), filtrar(titulo));
        assertEquals(List.of("10.00", "30.00"), filtrar(ordem));
        assertEquals(List.of("20.00", "30.00"), filtrar(data));
        assertEquals(List.of("30.00"), filtrar(valor));
        // All four parameters together leave only 30.00, the single row that meets every
        // condition.
        assertEquals(List.of("30.00"), filtrar(titulo, ordem, data, valor));
    }

    /** 05/03 10:30 a 07/03 08:00 vira 05/03 00:00:00 a 07/03 23:59:59. */
    @Test
    void periodoAlargadoAoDiaInteiro() throws Exception {
        // Two rows lie just inside the widened period and two just outside it, minutes or seconds
        // away at each end.
        executar("INSERT INTO ORDEM_SERVICO_FINANCEIRO (DATA_EMISSAO, VALOR_PAGO) VALUES ('2026-03-05 00:10', 1.00),"
                + " ('2026-03-07 23:30', 2.00), ('2026-03-04 23:59:59', 3.00), ('2026-03-08 00:00:30', 4.00)");
        assertEquals(List.of("1.00", "2.00"),
                filtrar(new Param("DATA_EMISSAO", DATE, List.of(EMISSAO, LocalDateTime.of(2026, 3, 7, 8, 0)))));
    }
}
