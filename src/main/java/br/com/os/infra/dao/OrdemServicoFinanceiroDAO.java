/*
 * Stores and reads rows of the ORDEM_SERVICO_FINANCEIRO table through JDBC, where each row links a
 * financial title to a service order and holds an emission timestamp and a paid value. Each public
 * method opens its own connection from ConexaoBanco and keeps it and its prepared statement in the
 * shared instance fields. It runs one SQL statement and closes both in its finally block, so calls
 * on one instance must not overlap. Errors are shown through ErrorController's view instead of
 * being thrown, and the method then returns false, null, a possibly partial list or 0. Read
 * methods rebuild the linked title and service order per row through TituloFinanceiroDAO and
 * OrdemServicoDAO. listarFiltroPersonalizado turns marked SQL lines on, appends custom
 * expressions, and binds values through processarParametros in list order.
 */
package br.com.os.infra.dao;

import br.com.biblioteca.Biblioteca;
import br.com.biblioteca.BibliotecaDAO;
import br.com.biblioteca.BibliotecaDatas;
import br.com.filtro.enums.ParamType;
import br.com.filtro.model.ItemComboBox;
import br.com.filtro.model.Param;
import br.com.financeiro.infra.dao.TituloFinanceiroDAO;
import br.com.os.infra.beans.OrdemServicoFinanceiro;
import br.com.systech.classes.beans.FiltroPersonalizado;
import br.com.systech.classes.beans.enuns.Mensagem;
import br.com.systech.classes.configuracao.ConexaoBanco;
import br.com.systech.classes.error.ErrorController;
import br.com.systech.classes.interfaces.DAO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OrdemServicoFinanceiroDAO implements DAO<OrdemServicoFinanceiro> {

	/**
	 * Reassigned by every public method and closed in its finally block; processarParametros binds
	 * into whatever statement this field holds, so the statement must be prepared before it runs.
	 */
	private Connection conexao;
	private PreparedStatement statment;
	static Logger logger = LogManager.getLogger(OrdemServicoFinanceiroDAO.class);
	
	@Override
	public boolean inserir(OrdemServicoFinanceiro ordemservicofinanceiro) {

		try {

			conexao = ConexaoBanco.conexao();
			// The placeholder count must match the four listed columns, and the binds below follow
			// the same column order, so adding a column means changing both the count and one set
			// call.
			String sql = "INSERT INTO ORDEM_SERVICO_FINANCEIRO (CODIGO_TITULO_FINANCEIRO, CODIGO_ORDEM_SERVICO, DATA_EMISSAO, VALOR_PAGO) VALUES ("+ BibliotecaDAO.createQuestionParams(4) +");";
			statment = conexao.prepareStatement(sql);

			int index = 1;
			// Linked objects are stored by their codigo, written as text; a missing link binds SQL
			// NULL instead of failing on the getter chain.
			statment.setString(index++, ordemservicofinanceiro.getCodigo_titulo_financeiro() !=null ? String.valueOf(ordemservicofinanceiro.getCodigo_titulo_financeiro().getCodigo()) : null);
			statment.setString(index++, ordemservicofinanceiro.getCodigo_ordem_servico() !=null ? String.valueOf(ordemservicofinanceiro.getCodigo_ordem_servico().getCodigo()) : null);
			// The timestamp is written as text in the 19-character pattern that get later cuts the
			// stored value back to and parses.
			statment.setString(index++, BibliotecaDatas.format(ordemservicofinanceiro.getData_emissao(),"yyyy-MM-dd HH:mm:ss"));
			statment.setBigDecimal(index++, ordemservicofinanceiro.getValor_pago());
			
			// The affected row count is ignored; true only means no exception was raised.
			statment.executeUpdate();

			return true;

		} catch (ClassNotFoundException | SQLException ex) {
			// The failure is reported to the user here and signalled to the caller only by the
			// false result.
			ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), Mensagem.ERRO_INSERIR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
			return false;
		} finally {
			// Both resources are closed even after a failure; an exception while closing is
			// reported as a connection error and does not change the value already returned.
			try {
				if (conexao != null) {
					conexao.close();
				}
				if (statment != null) {
					statment.close();
				}
			} catch (SQLException ex) {
				ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);			}
		}
	}
	
	@Override
	public boolean alterar(OrdemServicoFinanceiro ordemservicofinanceiro) {

		try {

			conexao = ConexaoBanco.conexao();
			String sql = "UPDATE ORDEM_SERVICO_FINANCEIRO SET CODIGO_TITULO_FINANCEIRO = ?, CODIGO_ORDEM_SERVICO = ?, DATA_EMISSAO = ?, VALOR_PAGO = ? WHERE CODIGO = ?;";
			statment = conexao.prepareStatement(sql);

			int index = 1;
			statment.setString(index++, ordemservicofinanceiro.getCodigo_titulo_financeiro() !=null ? String.valueOf(ordemservicofinanceiro.getCodigo_titulo_financeiro().getCodigo()) : null);
			statment.setString(index++, ordemservicofinanceiro.getCodigo_ordem_servico() !=null ? String.valueOf(ordemservicofinanceiro.getCodigo_ordem_servico().getCodigo()) : null);
			statment.setString(index++, BibliotecaDatas.format(ordemservicofinanceiro.getData_emissao(),"yyyy-MM-dd HH:mm:ss"));
			statment.setBigDecimal(index++, ordemservicofinanceiro.getValor_pago());
			// CODIGO is bound last because its placeholder is the fifth, in the WHERE clause; a
			// codigo with no row updates nothing and the method still returns true.
			statment.setInt(index++, ordemservicofinanceiro.getCodigo());
			
			statment.executeUpdate();

			return true;

		} catch (ClassNotFoundException | SQLException ex) {
			ErrorController.getViewError(ex, Mensagem.ERRO_ALTERAR.toString(), Mensagem.ERRO_ALTERAR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
			return false;
		} finally {
			try {
				if (conexao != null) {
					conexao.close();
				}
				if (statment != null) {
					statment.close();
				}
			} catch (SQLException ex) {
				ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);			}
		}
	}
	
	public boolean excluir(String codigo) {

		try {

			conexao = ConexaoBanco.conexao();
			String sql = "DELETE FROM ORDEM_SERVICO_FINANCEIRO WHERE codigo = ?;";
			statment = conexao.prepareStatement(sql);
			// The key is bound as text; deleting a codigo that does not exist affects no row but
			// still returns true.
			statment.setString(1, codigo);
			statment.executeUpdate();

			return true;

		} catch (ClassNotFoundException | SQLException ex) {
			ErrorController.getViewError(ex, Mensagem.ERRO_EXCLUIR.toString(), Mensagem.ERRO_EXCLUIR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
			return false;
		} finally {
			try {
				if (conexao != null) {
					conexao.close();
				}
				if (statment != null) {
					statment.close();
				}
			} catch (SQLException ex) {
				ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);			}
		}
	}

	@Override
	public OrdemServicoFinanceiro get(String CODIGO) {

		try {
			OrdemServicoFinanceiro ordemservicofinanceiro = new OrdemServicoFinanceiro();
			conexao = ConexaoBanco.conexao();
			// Null is returned both when no row matches and when the query fails, so callers
			// cannot tell the two cases apart from the result.
			String sql = "SELECT * FROM ORDEM_SERVICO_FINANCEIRO WHERE CODIGO = ?";
			statment = conexao.prepareStatement(sql);
			statment.setString(1, CODIGO);
			// The linked DAOs are created once per call and then asked for the title and the
			// service order by the stored codes.
			TituloFinanceiroDAO tituloFinanceiroDAO = new TituloFinanceiroDAO();
 			OrdemServicoDAO ordemServicoDAO = new OrdemServicoDAO();
			ResultSet rs = statment.executeQuery();

			if (rs.next()) {

				ordemservicofinanceiro.setCodigo(rs.getInt("CODIGO"));
				ordemservicofinanceiro.setCodigo_titulo_financeiro(tituloFinanceiroDAO.get(rs.getString("CODIGO_TITULO_FINANCEIRO")));
				ordemservicofinanceiro.setCodigo_ordem_servico(ordemServicoDAO.get(rs.getString("CODIGO_ORDEM_SERVICO")));
				// substring(0, 19) keeps exactly the length of the yyyy-MM-dd HH:mm:ss pattern and
				// drops any fractional seconds the text form carries; a shorter non-null value
				// would throw StringIndexOutOfBoundsException, which the catch here does not
				// handle.
				ordemservicofinanceiro.setData_emissao(rs.getString("DATA_EMISSAO") != null ? BibliotecaDatas.parseWithTime(rs.getString("DATA_EMISSAO").substring(0, 19),"yyyy-MM-dd HH:mm:ss" ) : null);
				ordemservicofinanceiro.setValor_pago(rs.getBigDecimal("VALOR_PAGO"));

				return ordemservicofinanceiro;
			} else {
				return null;
			}

		} catch (ClassNotFoundException | SQLException ex) {
			ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), Mensagem.ERRO_OBTER_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
			return null;
		} finally {
			try {
				if (conexao != null) {
					conexao.close();
				}
				if (statment != null) {
					statment.close();
				}
			} catch (SQLException ex) {
				ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);			}
		}
	}

	public List<OrdemServicoFinanceiro> listar() {

		List<OrdemServicoFinanceiro> lista = new ArrayList<>();

		try {

			conexao = ConexaoBanco.conexao();
			String sql = "SELECT * FROM ORDEM_SERVICO_FINANCEIRO";
			statment = conexao.prepareStatement(sql);
			TituloFinanceiroDAO tituloFinanceiroDAO = new TituloFinanceiroDAO();
			OrdemServicoDAO ordemServicoDAO = new OrdemServicoDAO();

			ResultSet rs = statment.executeQuery();

			// Each row triggers two further lookups, one for the title and one for the service
			// order, so the cost grows with the number of rows.
			while (rs.next()) {

				OrdemServicoFinanceiro ordemservicofinanceiro = new OrdemServicoFinanceiro();
				ordemservicofinanceiro.setCodigo_titulo_financeiro(tituloFinanceiroDAO.get(rs.getString("CODIGO_TITULO_FINANCEIRO")));
				ordemservicofinanceiro.setCodigo_ordem_servico(ordemServicoDAO.get(rs.getString("CODIGO_ORDEM_SERVICO")));
				ordemservicofinanceiro.setData_emissao(rs.getString("DATA_EMISSAO") != null ? BibliotecaDatas.parseWithTime(rs.getString("DATA_EMISSAO").substring(0, 19),"yyyy-MM-dd HH:mm:ss" ) : null);
				ordemservicofinanceiro.setValor_pago(rs.getBigDecimal("VALOR_PAGO"));
				lista.add(ordemservicofinanceiro);
			}

		} catch (ClassNotFoundException | SQLException ex) {
			// No rethrow or reset happens, so rows added before the failure stay in the returned
			// list.
			ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), Mensagem.ERRO_LISTAR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
		} finally {
			try {
				if (conexao != null) {
					conexao.close();
				}
				if (statment != null) {
					statment.close();
				}
			} catch (SQLException ex) {
				ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);			}
		}

		return lista;
	}
	
	public List<OrdemServicoFinanceiro> listarFiltro(String CODIGO) {

		List<OrdemServicoFinanceiro> lista = new ArrayList<>();

		try {
			
			conexao = ConexaoBanco.conexao();
			String sql = "SELECT * FROM ORDEM_SERVICO_FINANCEIRO WHERE CODIGO LIKE ?";
			statment = conexao.prepareStatement(sql);
			int index = 1;	
			// The value is wrapped in % on both sides, so the filter matches any codigo containing
			// the text, for example 1 matches 1, 10 and 21; a null argument becomes the text null.
			statment.setString(index++, "%" + CODIGO + "%");

			TituloFinanceiroDAO tituloFinanceiroDAO = new TituloFinanceiroDAO();
			OrdemServicoDAO ordemServicoDAO = new OrdemServicoDAO();

			ResultSet rs = statment.executeQuery();
			
			while (rs.next()) {

				OrdemServicoFinanceiro ordemservicofinanceiro = new OrdemServicoFinanceiro();
				ordemservicofinanceiro.setCodigo_titulo_financeiro(tituloFinanceiroDAO.get(rs.getString("CODIGO_TITULO_FINANCEIRO")));
				ordemservicofinanceiro.setCodigo_ordem_servico(ordemServicoDAO.get(rs.getString("CODIGO_ORDEM_SERVICO")));
				ordemservicofinanceiro.setData_emissao(rs.getString("DATA_EMISSAO") != null ? BibliotecaDatas.parseWithTime(rs.getString("DATA_EMISSAO").substring(0, 19),"yyyy-MM-dd HH:mm:ss" ) : null);
				ordemservicofinanceiro.setValor_pago(rs.getBigDecimal("VALOR_PAGO"));
				
				lista.add(ordemservicofinanceiro);
			}

		} catch (ClassNotFoundException | SQLException ex) {
			ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), Mensagem.ERRO_LISTAR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
		} finally {
			try {
				if (conexao != null) {
					conexao.close();
				}
				if (statment != null) {
					statment.close();
				}
			} catch (SQLException ex) {
				ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);			}
		}

		return lista;
	}

	public List<OrdemServicoFinanceiro> listarFinanceirosPorOrdemServico(int CODIGO) {

		List<OrdemServicoFinanceiro> lista = new ArrayList<>();

		try {
			
			conexao = ConexaoBanco.conexao();
			String sql = "SELECT * FROM ORDEM_SERVICO_FINANCEIRO WHERE CODIGO_ORDEM_SERVICO = ?";
			statment = conexao.prepareStatement(sql);
			// The service order code is bound as an int here, unlike the text binds used elsewhere
			// for the same kind of key.
			statment.setInt(1, CODIGO);
			TituloFinanceiroDAO tituloFinanceiroDAO = new TituloFinanceiroDAO(); 
			ResultSet rs = statment.executeQuery();
			
			while (rs.next()) {

				OrdemServicoFinanceiro ordemservicofinanceiro = new OrdemServicoFinanceiro();
				// Only the title is filled, loaded through getComplementar with the integer code;
				// the service order, date and value of each entry stay unset.
				ordemservicofinanceiro.setCodigo_titulo_financeiro(tituloFinanceiroDAO.getComplementar(rs.getInt("CODIGO_TITULO_FINANCEIRO")));
				
				
				lista.add(ordemservicofinanceiro);
			}

		} catch (ClassNotFoundException | SQLException ex) {
			ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), Mensagem.ERRO_LISTAR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
		} finally {
			try {
				if (conexao != null) {
					conexao.close();
				}
				if (statment != null) {
					statment.close();
				}
			} catch (SQLException ex) {
				ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);			}
		}

		return lista;
	}
	
	public List<OrdemServicoFinanceiro> listarFiltroPersonalizado(List<Param> parametros, List<FiltroPersonalizado> personalizados) {

		List<OrdemServicoFinanceiro> lista = new ArrayList<>();

		try {
			conexao = ConexaoBanco.conexao();
			// WHERE 0=0 lets every filter be appended as an AND clause; each filter line starts
			// with a --FILTRO_ marker that makes it an SQL line comment, and the following newline
			// ends that comment, so a line counts only once its marker is removed.
			String sql = "SELECT * FROM ORDEM_SERVICO_FINANCEIRO WHERE 0=0" + 
						 "--FILTRO_CODIGO_TITULO_FINANCEIRO AND ORDEM_SERVICO_FINANCEIRO.CODIGO_TITULO_FINANCEIRO = ? " +
						 "\n" +
						 "--FILTRO_CODIGO_ORDEM_SERVICO AND ORDEM_SERVICO_FINANCEIRO.CODIGO_ORDEM_SERVICO = ? " +
						 "\n" +
						 "--FILTRO_DATA_EMISSAO AND ORDEM_SERVICO_FINANCEIRO.DATA_EMISSAO BETWEEN ? AND ? " +
						 "\n" +
						 "--FILTRO_VALOR_PAGO AND ORDEM_SERVICO_FINANCEIRO.VALOR_PAGO = ? " +
						 "\n";
			/*--- Remove os parâmetros nulos e vazios para evitar conflitos no filtro */
			/*--- e os que não têm filtro próprio nem filtro personalizado ativo */
			List<String> filtros = Arrays.asList(new String[]{"CODIGO_TITULO_FINANCEIRO", "CODIGO_ORDEM_SERVICO", "DATA_EMISSAO", "VALOR_PAGO"});
			// Parameters are kept only when verificarParametro accepts their value and their name
			// is one of the four built-in filters or equals the name of an active custom filter.
			parametros = parametros.stream().filter(parametro -> verificarParametro(parametro))
					.filter(parametro -> filtros.contains(parametro.getName()) || (personalizados != null && personalizados.stream().anyMatch(personalizado -> personalizado.isAtivo() && personalizado.getNome().equals(parametro.getName()))))
					.collect(Collectors.toList());
			/*--- Remove os parâmetros do sql que serão utilizados */
			List<String> nomesParametros = new ArrayList<>();
	
			// Removing the marker for a built-in name turns its line into live SQL; for example,
			// DATA_EMISSAO with two dates and VALOR_PAGO with a value activate two lines with
			// three placeholders, bound as 1 and 2 for the dates and 3 for the value.
			for (Param parametro : parametros) {
				nomesParametros.add(parametro.getName());
				
				if (filtros.contains(parametro.getName())) {
					 sql = sql.replaceFirst("--FILTRO_" + parametro.getName(), "");
				 }
			}
			
			/*--- Concatena os QUERIES dos filtros encontrados */
			if (Biblioteca.verifica(personalizados).isPresent()) {
				// Active custom filters whose name kept a parameter are appended after the
				// template as AND expression, starting from the current sql in the reduce.
				sql = personalizados.stream()
						.filter(personalizado -> personalizado.isAtivo() && nomesParametros.contains(personalizado.getNome()))
						.map(personalizado -> "\n AND " + personalizado.getExpressao())
						.reduce(sql, String::concat);
			}
		 	statment = conexao.prepareStatement(sql);
			

		   /*--- Insere os parâmetros restantes no statement */
		
			int index = 1;
			// Placeholders are bound in list order, so parametros must come in the order their ?
			// marks appear in the final SQL: built-in lines in template order, then the custom
			// expressions.
			for (Param parametro : parametros) {
				index = this.processarParametros(parametro, index);
			}
			
			// The linked DAOs are created after binding and are used once per result row to
			// rebuild the title and the service order.
			TituloFinanceiroDAO tituloFinanceiroDAO = new TituloFinanceiroDAO();
	        OrdemServicoDAO ordemServicoDAO = new OrdemServicoDAO();

			ResultSet rs = statment.executeQuery();

			while (rs.next()) {

				OrdemServicoFinanceiro ordemservicofinanceiro = new OrdemServicoFinanceiro();
				ordemservicofinanceiro.setCodigo_titulo_financeiro(tituloFinanceiroDAO.get(rs.getString("CODIGO_TITULO_FINANCEIRO")));
				ordemservicofinanceiro.setCodigo_ordem_servico(ordemServicoDAO.get(rs.getString("CODIGO_ORDEM_SERVICO")));
	            ordemservicofinanceiro.setData_emissao(rs.getString("DATA_EMISSAO") != null ? BibliotecaDatas.parseWithTime(rs.getString("DATA_EMISSAO").substring(0, 19),"yyyy-MM-dd HH:mm:ss" ) : null);
				ordemservicofinanceiro.setValor_pago(rs.getBigDecimal("VALOR_PAGO"));

				lista.add(ordemservicofinanceiro);
			}

		} catch (ClassNotFoundException | SQLException ex) {
			ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), Mensagem.ERRO_LISTAR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
		} finally {
			try {
				if (conexao != null) {
					conexao.close();
				}
				if (statment != null) {
					statment.close();
				}
			} catch (SQLException ex) {
				ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
			}
		}

		return lista;
	}

	/**
	 * Binds one value per type and returns the next free index; DATE uses two slots, and a type
	 * not listed, a DATE with a rejected list or a LIST with a null value binds nothing and
	 * returns the index unchanged.
	 */
	private int processarParametros(Param parametro, int index) throws SQLException {

		if (ParamType.STRING == parametro.getType()) {
			statment.setString(index++, (String) parametro.getValue());
		} else if (ParamType.INTEGER == parametro.getType()) {
			statment.setInt(index++, (Integer) parametro.getValue());
		} else if (ParamType.BOOLEAN == parametro.getType()) {
			// Booleans are stored as the text S or N, never as SQL booleans.
			statment.setString(index++, (Boolean) parametro.getValue() ? "S" : "N");
		}  else if (ParamType.DATE == parametro.getType() && verificarParametroData(parametro)) {
			LocalDateTime dataIni = (LocalDateTime) ((List<?>) parametro.getValue()).get(0);
			LocalDateTime dataFin = (LocalDateTime) ((List<?>) parametro.getValue()).get(1);
			// The range is widened to whole days, so two chosen days bind as the first at 00:00:00
			// and the second at 23:59:59, and BETWEEN then includes both days; the text format
			// drops the nanoseconds.
			dataIni = dataIni.withHour(0).withMinute(0).withSecond(0).withNano(0);
			dataFin = dataFin.withHour(23).withMinute(59).withSecond(59).withNano(999);
			
			String dataIniFormatada = BibliotecaDatas.format(dataIni, "yyyy-MM-dd HH:mm:ss");
			String dataFinFormatada = BibliotecaDatas.format(dataFin, "yyyy-MM-dd HH:mm:ss");
			
			statment.setString(index++, dataIniFormatada);
			statment.setString(index++, dataFinFormatada);
		} else if (ParamType.BIGDECIMAL == parametro.getType()) {
			statment.setBigDecimal(index++, (BigDecimal) parametro.getValue());
		}  else if (ParamType.LIST == parametro.getType() && parametro.getValue() != null) {
			ItemComboBox item = (ItemComboBox)parametro.getValue();
			// The item's codigo is bound when Biblioteca.verifica yields it, otherwise the text of
			// getItem(), otherwise an empty string.
			statment.setString(index++, Biblioteca.verifica(item.getCodigo()).orElseGet(() -> Biblioteca.verifica(item.getItem().toString()).orElse("")));
		}
		return index;
	}

	/**
	 * Rejects null values and defers DATE checks to verificarParametroData; any name containing
	 * CODIGO with a value equal to Integer 0 is dropped, so 0 turns a code filter off, while a 0
	 * of another numeric type does not match equals(0).
	 */
	private static boolean verificarParametro(Param parametro) {

		if (parametro.getValue() == null) {
			return false;
		}

		if (ParamType.DATE == parametro.getType()) {
			return verificarParametroData(parametro);
		}

		return !parametro.getName().contains("CODIGO") || !parametro.getValue().equals(0);
	}
	
	private static boolean verificarParametroData(Param parametro) {
		// The value is cast to a List; processarParametros later reads elements 0 and 1, so an
		// accepted date list needs at least two entries.
		return Biblioteca.verifica((List<?>) parametro.getValue()).isPresent();
	}

	public boolean duplicar(String codigo) {

		try {

			conexao = ConexaoBanco.conexao();
			// Copies the four data columns of the chosen row into a new row; CODIGO is left out of
			// the column list, so the new row takes whatever key the table supplies, and an
			// unknown codigo inserts nothing yet returns true.
			String sql = "INSERT INTO ORDEM_SERVICO_FINANCEIRO (CODIGO_TITULO_FINANCEIRO, CODIGO_ORDEM_SERVICO, DATA_EMISSAO, VALOR_PAGO) SELECT CODIGO_TITULO_FINANCEIRO, CODIGO_ORDEM_SERVICO, DATA_EMISSAO, VALOR_PAGO FROM ORDEM_SERVICO_FINANCEIRO WHERE CODIGO = ?;";
			statment = conexao.prepareStatement(sql);
			statment.setString(1, codigo);
			statment.executeUpdate();

			return true;

		} catch (ClassNotFoundException | SQLException ex) {
			ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), Mensagem.ERRO_INSERIR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
			return false;
		} finally {
			try {
				if (conexao != null) {
					conexao.close();
				}
				if (statment != null) {
					statment.close();
				}
			} catch (SQLException ex) {
				ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);			}
		}
	}

	
	public int getUltimoCodigo() {

		int codigo = 0;

		try {
	        conexao = ConexaoBanco.conexao();
			// Reads the largest key by the result label max; on an empty table MAX yields NULL,
			// which getInt turns into 0, the same value returned after an error.
			String sql = "SELECT MAX(CODIGO) FROM ORDEM_SERVICO_FINANCEIRO;";
			statment = conexao.prepareStatement(sql);
			ResultSet rs = statment.executeQuery();

			if (rs.next()) {
				codigo = (rs.getInt("max"));
			}

		} catch (ClassNotFoundException | SQLException ex) {
			// Unlike the other handlers, this report does not add the exception text to the
			// message.
			ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), Mensagem.ERRO_OBTER_MESSAGE.toString(), null).setVisible(true);
		} finally {
			try {
				if (conexao != null) {
					conexao.close();
				}
				if (statment != null) {
					statment.close();
				}
			} catch (SQLException ex) {
				ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString(), null).setVisible(true);			}
		}
		return codigo;
	}
}
