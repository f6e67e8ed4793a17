/* Stand-in for the absent ERP's main window: not a window, only the company and signed-in user (no password). */
package br.com.systech.view.gui;

import br.com.systech.classes.beans.Empresa;
import br.com.systech.classes.beans.Usuario;
import br.com.systech.classes.configuracao.ConexaoBanco;
import br.com.systech.classes.dao.EmpresaDAO;
import br.com.systech.classes.dao.UsuarioDAO;

public class Main {

    private final EmpresaDAO empresaDAO;
    private final Empresa empresaPrincipal;
    private final Usuario usuario;

    // Codes come from the settings os.empresa / os.usuario (default 1); both are read once here.
    public Main() {
        this.empresaDAO = new EmpresaDAO();
        this.empresaPrincipal = empresaDAO.get(ConexaoBanco.configuracao("os.empresa", "1"));
        this.usuario = new UsuarioDAO().get(ConexaoBanco.configuracao("os.usuario", "1"));
    }

    public EmpresaDAO getEmpresaDAO() {
        return empresaDAO;
    }

    public Empresa getEmpresaPrincipal() {
        return empresaPrincipal;
    }

    public Usuario getUsuario() {
        return usuario;
    }
}
