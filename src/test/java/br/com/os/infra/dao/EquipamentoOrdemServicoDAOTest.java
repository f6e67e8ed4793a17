/*
 * Exercises the equipment DAO against the test database: insert, read by code and by order, list,
 * update, delete, duplicate, last code, and the filtered searches. Orders 101 and 102 exist before
 * each test. Rows come either from the DAO itself or from literal SQL with known codes 100, 200
 * and 300, so each filter can be checked against exactly one expected row. The DAO-built rows have
 * every column set, which lets whole beans be compared with assertEquals.
 */
package br.com.os.infra.dao;

import static br.com.filtro.enums.ParamType.DATE;
import static br.com.filtro.enums.ParamType.INTEGER;
import static br.com.filtro.enums.ParamType.STRING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.filtro.model.Param;
import br.com.os.TesteBase;
import br.com.os.infra.beans.EquipamentoOrdemServico;
import br.com.systech.classes.beans.FiltroPersonalizado;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EquipamentoOrdemServicoDAOTest extends TesteBase {

    /**
     * Fixed emission instant. inserirTres writes the same instant as text for row 100, and one and
     * two days later for rows 200 and 300.
     */
    private static final LocalDateTime EMISSAO = LocalDateTime.of(2026, 3, 5, 10, 30);
    private final EquipamentoOrdemServicoDAO dao = new EquipamentoOrdemServicoDAO();

    @BeforeEach
    void criarOrdens() throws Exception {
        // JUnit runs the inherited limparBanco first, so both orders are inserted into emptied
        // tables before every test.
        executar("INSERT INTO ORDEM_SERVICO (CODIGO, NUMERO) VALUES (101, '000000101'), (102, '000000102')");
    }

    /** Equipamento com um valor distinto em cada coluna (sufixo s), ligado à ordem dada. */
    private static EquipamentoOrdemServico equipamento(String ordem, String s) {
        EquipamentoOrdemServico e = new EquipamentoOrdemServico();
        // Loads the order through OrdemServicoDAO, so the expected bean holds an order shaped as
        // the DAO reads it back.
        e.setCodigo_ordem_servico(new OrdemServicoDAO().get(ordem));
        e.setDescricao("Notebook" + s);
        e.setEtiqueta("ET" + s);
        e.setMarca("Dell" + s);
        e.setModelo("Inspiron" + s);
        e.setNumero_serie("SN" + s);
        e.setCor("Preto" + s);
        e.setLocal("Bancada" + s);
        e.setObservacao("Tela trincada" + s);
        e.setData_emissao(EMISSAO);
        return e;
    }

    private int inserir(EquipamentoOrdemServico e) throws Exception {
        // inserir only reports success. The generated code is taken as the highest code in the
        // table, which is the new row because the table starts empty.
        assertTrue(dao.inserir(e));
        e.setCodigo((int) contar("SELECT MAX(CODIGO) FROM EQUIPAMENTO_ORDEM_SERVICO"));
        return e.getCodigo();
    }

    private static List<Integer> codigos(List<EquipamentoOrdemServico> lista) {
        return lista.stream().map(EquipamentoOrdemServico::getCodigo).sorted().toList();
    }

    private List<Integer> filtrar(List<Param> parametros, FiltroPersonalizado... personalizados) {
        return codigos(dao.listarFiltroPersonalizado(parametros, List.of(personalizados)));
    }

    /** Linhas 100 (ordem 101, sufixo A, EMISSAO), 200 (ordem 101, B, dia seguinte) e 300 (ordem 102, C, 2 dias depois). */
    private void inserirTres() throws Exception {
        executar("INSERT INTO EQUIPAMENTO_ORDEM_SERVICO (CODIGO, CODIGO_ORDEM_SERVICO, DESCRICAO, ETIQUETA, MARCA, MODELO,"
                + " NUMERO_SERIE, COR, LOCAL, OBSERVACAO, DATA_EMISSAO) VALUES"
                + " (100, 101, 'NotebookA', 'ETA', 'DellA', 'InspironA', 'SNA', 'PretoA', 'BancadaA', 'ObsA', '2026-03-05 10:30'),"
                + " (200, 101, 'NotebookB', 'ETB', 'DellB', 'InspironB', 'SNB', 'PretoB', 'BancadaB', 'ObsB', '2026-03-06 10:30'),"
                + " (300, 102, 'NotebookC', 'ETC', 'DellC', 'InspironC', 'SNC', 'PretoC', 'BancadaC', 'ObsC', '2026-03-07 10:30')");
    }

    @Test
    void gravaELeDeVolta() throws Exception {
        EquipamentoOrdemServico e = equipamento("101", "A");
        int codigo = inserir(e);
        // The same bean must come back by its code, by its order 101, and as the single listed
        // row. An unknown code 999 and order 102, which has no equipment, both give null.
        assertEquals(e, dao.get(String.valueOf(codigo)));
        assertEquals(e, dao.getPorOrdemServico("101"));
        assertEquals(List.of(e), dao.listar());
        assertNull(dao.get("999"));
        assertNull(dao.getPorOrdemServico("102"));
    }

    @Test
    void altera() throws Exception {
        // Two rows with only a description. Row 200 keeping Y proves the update changed row 100
        // alone.
        executar("INSERT INTO EQUIPAMENTO_ORDEM_SERVICO (CODIGO, DESCRICAO) VALUES (100, 'X'), (200, 'Y')");
        EquipamentoOrdemServico e = equipamento("102", "B");
        e.setCodigo(100);
        assertTrue(dao.alterar(e));
        assertEquals(e, dao.get("100"));
        assertEquals("Y", dao.get("200").getDescricao());
    }

    @Test
    void excluiEquipamentoEOsDaOrdem() throws Exception {
        inserirTres();
        // semBanco points the connection at an unreachable port, so the delete fails and returns
        // false. The row survives for the real delete that follows.
        assertFalse(semBanco(() -> dao.excluir("100")));
        assertTrue(dao.excluir("100"));
        assertEquals(List.of(200, 300), codigos(dao.listar()));
        // Row 100 is already gone, so deleting by order 101 removes only row 200 and leaves row
        // 300 of order 102.
        assertTrue(dao.excluirPorOrdemServico("101"));
        assertEquals(List.of(300), codigos(dao.listar()));
    }

    @Test
    void duplica() throws Exception {
        EquipamentoOrdemServico e = equipamento("101", "A");
        int antigo = inserir(e);
        assertTrue(dao.duplicar(String.valueOf(antigo)));
        int novo = (int) contar("SELECT MAX(CODIGO) FROM EQUIPAMENTO_ORDEM_SERVICO");
        assertEquals(2, dao.listar().size());
        e.setCodigo(novo);
        // Giving the original bean the new code and comparing shows the copy repeats every other
        // column.
        assertEquals(e, dao.get(String.valueOf(novo)));
    }

    @Test
    void ultimoCodigo() throws Exception {
        // An empty table gives 0. With 130 and 120 inserted the result is 130, the highest code,
        // not the last one inserted.
        assertEquals(0, dao.getUltimoCodigo());
        executar("INSERT INTO EQUIPAMENTO_ORDEM_SERVICO (CODIGO) VALUES (130), (120)");
        assertEquals(130, dao.getUltimoCodigo());
    }

    /** Cada marcador sozinho acha só a linha 200; todos juntos, na ordem do SQL, também. */
    @Test
    void filtros() throws Exception {
        inserirTres();
        executar("INSERT INTO EQUIPAMENTO_ORDEM_SERVICO (CODIGO) VALUES (1000)");
        // The quick search on 100 also returns code 1000, so it is not an exact match on the code.
        assertEquals(List.of(100, 1000), codigos(dao.listarFiltro("100")));
        List<Param> daLinha200 = new ArrayList<>(List.of(new Param("CODIGO", INTEGER, 200)));
        String[][] textos = {{"DESCRICAO", "NotebookB"}, {"ETIQUETA", "ETB"}, {"MARCA", "DellB"}, {"MODELO", "InspironB"},
            {"NUMERO_SERIE", "SNB"}, {"COR", "PretoB"}, {"LOCAL", "BancadaB"}, {"OBSERVACAO", "ObsB"}};
        for (String[] t : textos) {
            daLinha200.add(new Param(t[0], STRING, t[1]));
        }
        // A period whose start and end are the same instant, one day after emission, which only
        // row 200 has.
        daLinha200.add(new Param("DATA_EMISSAO", DATE, List.of(EMISSAO.plusDays(1), EMISSAO.plusDays(1))));
        for (Param p : daLinha200) {
            assertEquals(List.of(200), filtrar(List.of(p)), p.getName());
        }
        // The order filter is inserted at position 1, so the combined list keeps the column order
        // the SQL expects. The full set of parameters still narrows the result to row 200.
        daLinha200.add(1, new Param("CODIGO_ORDEM_SERVICO", INTEGER, 101));
        assertEquals(List.of(200), filtrar(daLinha200));
    }

    /** CODIGO_ORDEM_SERVICO não liga CODIGO; NUMERO (de uma expressão) não liga NUMERO_SERIE. */
    @Test
    void marcadorSoLigaPeloProprioNome() throws Exception {
        inserirTres();
        // Only rows 100 and 200 belong to order 101. Row 300 stays out, and the parameter is not
        // taken as a filter on CODIGO.
        assertEquals(List.of(100, 200), filtrar(List.of(new Param("CODIGO_ORDEM_SERVICO", INTEGER, 101))));
        // A custom filter named NUMERO supplies its own expression on NUMERO_SERIE. Only row 100
        // has SNA. semMensagem confirms no error dialog was raised while building or binding the
        // query.
        assertEquals(List.of(100), filtrar(List.of(new Param("NUMERO", STRING, "SNA")),
                new FiltroPersonalizado("NUMERO", "EQUIPAMENTO_ORDEM_SERVICO.NUMERO_SERIE = ?", true)));
        assertTrue(semMensagem());
    }

    @Test
    void codigoZeroValorNuloEPeriodoVazioSaoDescartadosSemBind() throws Exception {
        inserirTres();
        // Code 0 on both code columns, a null description and an empty period must all be dropped
        // from the query. That leaves only the color filter, which matches row 300.
        List<Param> parametros = List.of(new Param("CODIGO", INTEGER, 0), new Param("CODIGO_ORDEM_SERVICO", INTEGER, 0),
                new Param("DESCRICAO", STRING, null), new Param("DATA_EMISSAO", DATE, List.of()), new Param("COR", STRING, "PretoC"));
        assertEquals(List.of(300), filtrar(parametros));
        assertTrue(semMensagem());
    }
}
